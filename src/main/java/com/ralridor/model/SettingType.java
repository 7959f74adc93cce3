package com.ralridor.model;

/**
 * Distinct row-type codes starting at 1. A new type needs an unused value.
 */
public interface SettingType {

    int TYPE_DEFAULE = 1; 		// 默认样式

    int TYPE_TOGGLE = 2; 		// toggle

    int TYPE_HEAD = 3;			// 头像信息

    int TYPE_SEPERATOR = 4; 	// 分隔项

    int TYPE_LINE = 5; 		// 分隔线
}
