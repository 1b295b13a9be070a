/*
 * Holds a group's members keyed by string, starting with an empty map.
 */
package com.belvirex.toolkit.model;

import java.util.HashMap;
import java.util.Map;

import s1.d;

@d
public class Group {
    public Map<String, Member> members = new HashMap<>();
}
