/*
 * Binds one MsgListBean to a message list row: teacher name, last message preview, time text,
 * unread badge, and an icon whose visibility follows the current teacher. Changes are tracked as
 * bits in dirtyFlags, set by setBean, by invalidateAll, or by property notifications routed
 * through onFieldChange. executeBindings later reads those bits and refreshes only the views whose
 * mask they hit. The bean is observed under local field id 0, the single slot passed to the super
 * constructor.
 */
package com.brivonia.talk.databinding;

import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivonia.talk.BR;
import com.brivonia.talk.R;

public class ItemTalkMsgBindingImpl extends ItemTalkMsgBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The avatar is never updated in executeBindings, so it is located by id and stored in
        // slot 6 of the seven-slot array built by mapBindings.
        sViewsWithIds.put(R.id.img_talk_avater, 6);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x20.
     */
    private long dirtyFlags = -1L;

    public ItemTalkMsgBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemTalkMsgBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[6]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
        );
        // Views found by tag have their tags cleared once mapped; setRootTag then marks the root
        // as belonging to this binding.
        this.imgMsgRecOrder.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvMsgHisContent.setTag(null);
        this.tvTimeTv.setTag(null);
        this.tvTimeTvBottom.setTag(null);
        this.tvUnreadNum.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigned, not ORed: 0x20 is in every mask below, so this bit alone refreshes all
            // views.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other variable id returns false and leaves the binding unchanged.
        if (BR.msgListBean == variableId) {
            setBean((com.brivonia.commontalk.model.MsgListBean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setBean(@Nullable com.brivonia.commontalk.model.MsgListBean Bean) {
        // Drops the listener on the previous bean and watches the new one under local field 0,
        // which onFieldChange dispatches on.
        updateRegistration(0, Bean);
        this.msgListBean = Bean;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.msgListBean);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onMsgListBeanChanged((com.brivonia.commontalk.model.MsgListBean) object, fieldId);
        }
        return false;
    }

    private boolean onMsgListBeanChanged(com.brivonia.commontalk.model.MsgListBean msgListBeanLocal , int fieldId) {
        // BR._all means the whole bean changed, so it sets the same bit as replacing the bean.
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.teacherName) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.currentTeacher) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.lastMsgSpan) {
            synchronized(this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.unReadNum) {
            synchronized(this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        // Other properties, such as the last message time, trigger no rebind; that time only
        // refreshes through bits 0x1 and 0x20.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlagsLocal = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a change arriving during binding sets fresh
            // bits for a later pass.
            dirtyFlagsLocal = dirtyFlags;
            dirtyFlags = 0;
        }


        java.lang.String msgListBeanTeacherName = null;
        SpannableStringBuilder msgListBeanLastMsgSpan = null;
        java.lang.String msgListBeanCurrentTeacher = null;
        java.lang.String msgListBeanLastMsgTime = null;
        java.lang.String msgListBeanLastMsgTimeString = null;
        com.brivonia.commontalk.model.MsgListBean msgListBeanLocal = msgListBean;
        java.lang.String msgListBeanUnReadNum = null;

        // 0x3f is the union of all six bits, 0x1 through 0x20.
        if ((dirtyFlagsLocal & 0x3fL) != 0) {
            // Example: a teacherName change sets 0x2; 0x2 & 0x23 is nonzero, so the name is read
            // and set, while 0x2 & 0x31 is 0, leaving the unread badge alone.
            if ((dirtyFlagsLocal & 0x23L) != 0) {
                // 这里通过 MsgListBean 的 get 方法获取到了最新的 teacherName
                if (msgListBeanLocal != null) {
                    msgListBeanTeacherName = msgListBeanLocal.getTeacherName();
                }
            }
            if ((dirtyFlagsLocal & 0x31L) != 0) {
                // With a null bean these values stay null and are still passed to the setters
                // below.
                if (msgListBeanLocal != null) {
                    msgListBeanUnReadNum = msgListBeanLocal.getUnReadNum();
                }
            }
            if ((dirtyFlagsLocal & 0x25L) != 0) {
                if (msgListBeanLocal != null) {
                    msgListBeanCurrentTeacher = msgListBeanLocal.getCurrentTeacher();
                }
            }
            if ((dirtyFlagsLocal & 0x21L) != 0) {
                if (msgListBeanLocal != null) {
                    msgListBeanLastMsgTime = msgListBeanLocal.getLastMsgTime();
                    msgListBeanLastMsgTimeString = msgListBeanLocal.getLastMsgTimeString();
                }
            }
            if ((dirtyFlagsLocal & 0x29L) != 0) {
                if (msgListBeanLocal != null) {
                    msgListBeanLastMsgSpan = msgListBeanLocal.getLastMsgSpan();
                }
            }
        }

        if ((dirtyFlagsLocal & 0x25L) != 0) {
            com.melrenia.des.utils.BindAttrUtil.contentVisiable(this.imgMsgRecOrder, msgListBeanCurrentTeacher);
        }
        if ((dirtyFlagsLocal & 0x29L) != 0) {
            com.melrenia.des.utils.BindAttrUtil.spanString(this.tvMsgHisContent, msgListBeanLastMsgSpan);
        }
        if ((dirtyFlagsLocal & 0x23L) != 0) {
            // Despite its name, tvTimeTv receives the teacher name.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTimeTv, msgListBeanTeacherName);
        }
        if ((dirtyFlagsLocal & 0x21L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTimeTvBottom, msgListBeanLastMsgTimeString);
            // The text comes from the formatted time string, while visibility is decided from the
            // raw getLastMsgTime value.
            com.melrenia.des.utils.BindAttrUtil.contentVisiable(this.tvTimeTvBottom, msgListBeanLastMsgTime);
        }
        if ((dirtyFlagsLocal & 0x31L) != 0) {
            com.melrenia.des.utils.BindAttrUtil.contentVisiable(this.tvUnreadNum, msgListBeanUnReadNum);
        }
    }

}
