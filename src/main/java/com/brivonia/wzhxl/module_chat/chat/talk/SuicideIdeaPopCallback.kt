package com.brivonia.wzhxl.module_chat.chat.talk

class SuicideIdeaPopCallback(private val activity: TChatActivity) : (Int) -> Unit {
    override fun invoke(result: Int) {
        // Only result 2 opens the pro client page; any other result is ignored.
        if (result == 2) {
            activity.jumpProClientPage()
        }
    }
};
