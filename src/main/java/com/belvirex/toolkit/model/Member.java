package com.belvirex.toolkit.model;

/**
 * A member of a Group, kept there by name.
 */
public class Member {
}
