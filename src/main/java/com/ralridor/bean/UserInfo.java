/*
 * Holds a single static, mutable map that the whole process shares.
 */
package com.ralridor.bean;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {

    public static Map<String,Object> map = new HashMap<>();
}
