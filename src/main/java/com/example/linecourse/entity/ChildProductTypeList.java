package com.example.linecourse.entity;

/**
 * 子分类（productTypeId、productTypeName）
 */
public class ChildProductTypeList extends ProductTypeDTO {

}
