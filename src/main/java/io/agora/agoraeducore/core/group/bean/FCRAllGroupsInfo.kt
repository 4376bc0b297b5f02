/*
 * Group data shapes: each group item holds a nullable list of users identified by uuid.
 */
package io.agora.agoraeducore.core.group.bean

class FCRAllGroupsInfo {
    class FCRGroupsItem(val users: List<FCRGroupUser>?)

    class FCRGroupUser(val userUuid: String)
}
