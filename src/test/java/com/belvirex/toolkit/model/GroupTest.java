/*
 * Puts a Member into a Group's members under a name and checks that the lookup returns the same
 * instance.
 */
package com.belvirex.toolkit.model;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class GroupTest {

    @Test
    public void membersAreKeptByName() {
        Group group = new Group();
        Member member = new Member();
        group.members.put("anna", member);
        assertSame(member, group.members.get("anna"));
    }
}
