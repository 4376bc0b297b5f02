/*
 * Keeps one shared map from group id to the ids of the users in that group. The map is filled one
 * user at a time or in bulk from the room's "groups" property. getGroupUser reads that property
 * and, when its state is 1, parses each entry of "details" and adds its users through
 * setGroupUser. The other methods remove users or groups, clear everything, or flatten the map
 * into one list.
 */
package io.agora.agoraeducore.core.group

import com.google.gson.JsonSyntaxException
import io.agora.agoraeducore.core.AgoraEduCore
import io.agora.agoraeducore.core.group.bean.FCRAllGroupsInfo
import io.agora.agoraeducore.core.internal.framework.utils.GsonUtil
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object FcrGroupUserManager {
    private val groupUserMap = ConcurrentHashMap<String, CopyOnWriteArrayList<String>>()

    /**
     * Copies every group's users into a new list, so a user found in two groups appears twice.
     */
    fun getGroupUserList(): List<String> {
        val userList = mutableListOf<String>()
        for (entry in groupUserMap) {
            entry.value.forEach { userUuid-> userList.add(userUuid)  }
        }
        return userList
    }

    fun getGroupUser(eduCore: AgoraEduCore?) {
        // 分组开启时，收集各分组中的用户
        val isGroupShow = ((eduCore?.room()?.roomProperties?.get("groups") as? Map<*,*>)?.get("state") == 1) ||
                ((eduCore?.room()?.roomProperties?.get("groups") as? Map<*,*>)?.get("state") == 1.0)
        if (isGroupShow) {
            (eduCore?.room()?.roomProperties?.get("groups") as? Map<*,*>)?.get("details")?.let {
                (it as? Map<*,*>)?.let { detail->
                    for(entry in detail.entries){
                        val json = GsonUtil.gson.toJson(entry.value)
                        var bean: FCRAllGroupsInfo.FCRGroupsItem? = null
                        // An entry that fails to parse leaves bean null, adds no users, and the
                        // loop moves on to the next group.
                        try {
                            bean = GsonUtil.gson.fromJson(json, FCRAllGroupsInfo.FCRGroupsItem::class.java)
                        } catch (e: JsonSyntaxException) {
                            e.printStackTrace()
                        }
                        bean?.users?.let { userArray ->
                            userArray.forEach { user ->
                                setGroupUser(entry.key as? String, user.userUuid)
                            }
                        }
                    }
                }
            }
        }
    }

    fun removeGroupUser(groupUuid:String?,userUuid: String?) {
        groupUuid ?: return
        userUuid ?: return
        groupUserMap[groupUuid]?.remove(userUuid)
    }

    fun setGroupUser(groupUuid:String?,userUuid: String?) {
        groupUuid ?: return
        userUuid ?: return
        val userList = groupUserMap.getOrPut(groupUuid) { CopyOnWriteArrayList() }
        // Removing before adding keeps each user at most once per group and moves a repeated user
        // to the end.
        userList.remove(userUuid)
        userList.add(userUuid)
    }

    fun removeGroup(groupUuid:String?) {
        groupUuid ?: return
        groupUserMap.remove(groupUuid)
    }

    fun clearGroupList(){
        groupUserMap.clear()
    }
}
