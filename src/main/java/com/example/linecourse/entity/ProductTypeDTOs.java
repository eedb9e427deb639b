package com.example.linecourse.entity;

/**
 * 名师大讲堂的分类（productTypeId、productTypeName）
 */
public class ProductTypeDTOs extends ProductTypeDTO {

}
