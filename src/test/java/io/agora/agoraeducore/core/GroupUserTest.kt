/*
 * Checks FcrGroupUserManager, used as one shared instance, through its expected results: per-group
 * user lists flattened in order, removals, and loading users from room properties. Each test
 * clears it first because its state carries over between tests.
 */
package io.agora.agoraeducore.core

import io.agora.agoraeducore.core.group.FcrGroupUserManager
import io.agora.agoraeducore.core.internal.framework.utils.GsonUtil
import org.junit.Assert.assertEquals
import org.junit.Test

class GroupUserTest {
    @Test
    fun keepsAndListsUsersPerGroup() = with(FcrGroupUserManager) {
        clearGroupList()
        setGroupUser("a", "u1")
        setGroupUser("a", "u2")
        // Adding u1 to "a" again is expected to move it after u2 rather than duplicate it.
        setGroupUser("a", "u1")
        setGroupUser("b", "u3")
        assertEquals(listOf("u2", "u1", "u3"), getGroupUserList())
        removeGroupUser("a", "u2")
        removeGroup("b")
        assertEquals(listOf("u1"), getGroupUserList())
        clearGroupList()
        assertEquals(listOf<String>(), getGroupUserList())
    }

    @Test
    fun loadsUsersOfOpenGroupsFromRoom() = with(FcrGroupUserManager) {
        clearGroupList()
        val core = AgoraEduCore()
        for (state in 0..1) {
            val json = """{"groups":{"state":$state,"details":{"g0":{"users":"bad"},"g1":{"users":[{"userUuid":"u1"}]}}}}"""
            core.room()!!.roomProperties = GsonUtil.gson.fromJson(json, Map::class.java)
            getGroupUser(core)
            // Gson reads state as 0.0 or 1.0; List(state) expects nothing for state 0 and only u1
            // for state 1, so g0's non-list users must be skipped.
            assertEquals(List(state) { "u1" }, getGroupUserList())
        }
        removeGroup("g1")
        assertEquals(listOf<String>(), getGroupUserList())
    }
}
