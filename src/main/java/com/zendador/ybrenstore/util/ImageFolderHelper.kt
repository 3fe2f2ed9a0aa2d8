/*
 * Reorders a folder list in place. A Collections.sort pass with the comparator below runs first.
 * Then each folder whose name exactly equals a PRIORITY_FOLDERS entry, with slash and case
 * included, is moved to index 0, one entry at a time in array order.
 */
package com.zendador.ybrenstore.util

import com.zendador.ybrenstore.DataModule.Data.ImageFloder
import java.util.Collections

/**
 * 图片文件夹优先级排序工具类
 * 职责：管理图片所在文件夹的排序规则
 */
object ImageFolderHelper {

    /**
     * 优先显示的文件夹列表（按优先级从低到高，越靠后越排在列表开头）
     */
    private val PRIORITY_FOLDERS = arrayOf(
        "/workspace",
        "/image",
        "/picture",
        "/Pictures",
        "/DCIM",
        "/Screenshots",
        "/Camera"
    )

    /**
     * 对图片文件夹列表进行排序
     * 1. 首先用比较器比较名称（除去 "/" 后相同返回 1，否则返回 0）
     * 2. 然后将优先级高的特定文件夹移到列表开头
     * 
     * @param folders 待排序的文件夹列表
     */
    fun sortFolders(folders: MutableList<ImageFloder>) {
        // 比较除去路径分隔符后的文件夹名称
        Collections.sort(folders) { lhs, rhs ->
            if (lhs.name.replace("/", "") == rhs.name.replace("/", "")) 1 else 0
        }

        // 将优先级高的文件夹提前
        for (targetFolder in PRIORITY_FOLDERS) {
            // Removing and then inserting at 0 keeps the size, so the indices fixed at loop start
            // stay valid. For example, [A, /DCIM, /Camera] at this point becomes [/Camera, /DCIM,
            // A].
            for (i in folders.indices) {
                if (folders[i].name == targetFolder) {
                    val folder: ImageFloder = folders[i]
                    folders.removeAt(i)
                    folders.add(0, folder)
                }
            }
        }
    }
}
