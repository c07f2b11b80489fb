/*
 * Returns a new empty set on each call, keeping UIDs in the order they are added.
 */
package com.brivonia.wzhxl.module_chat.chat

internal object AudioTeacherUidSetFactory : () -> MutableSet<String> {
    override fun invoke(): MutableSet<String> = linkedSetOf()
}
