package com.melrenia.des.widget.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.kdegrupo.kcr.baselibs.R;

/**
 * Title bar of native and H5 pages: back and close on the left, the title in the middle, an icon
 * button and a text button on the right. The close, right icon and right text start hidden and
 * appear once set.
 * <p>
 * Back and close go to the NavBarBackListener; without one, back is the activity's back press and
 * close finishes it.
 * Written in Java so that Kotlin callers can use both {@code getX()} and the {@code x} property
 * form of its accessors.
 */
public class NavigationBar extends FrameLayout {

    public interface NavBarBackListener {
        void onClickBack();

        void onClickClose();
    }

    private final ImageView backView;
    private final ImageView navBarClose;
    private final TextView tvTitle;
    private final ImageView rightBtnView;
    private final TextView tvNavbarRight;
    private NavBarBackListener navBarBackListener;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_navigation_bar, this, true);
        backView = findViewById(R.id.img_navbar_back);
        navBarClose = findViewById(R.id.img_navbar_close);
        tvTitle = findViewById(R.id.tv_navbar_title);
        rightBtnView = findViewById(R.id.img_navbar_right);
        tvNavbarRight = findViewById(R.id.tv_navbar_right);

        backView.setOnClickListener(v -> {
            if (navBarBackListener != null) {
                navBarBackListener.onClickBack();
            } else {
                Activity activity = findActivity();
                if (activity != null) activity.onBackPressed();
            }
        });
        navBarClose.setOnClickListener(v -> {
            if (navBarBackListener != null) {
                navBarBackListener.onClickClose();
            } else {
                Activity activity = findActivity();
                if (activity != null) activity.finish();
            }
        });
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setNavBarBackListener(NavBarBackListener listener) {
        navBarBackListener = listener;
    }

    public String getTitle() {
        return tvTitle.getText() == null ? "" : tvTitle.getText().toString();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * @param colorRes a color resource id
     */
    public void setTitileColor(int colorRes) {
        tvTitle.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * @param colorRes a color resource id
     */
    public void setNavBarBg(int colorRes) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void showBack() {
        backView.setVisibility(VISIBLE);
    }

    public void hideBack() {
        backView.setVisibility(GONE);
    }

    /**
     * @param drawableRes a drawable resource id
     */
    public void setBackIcon(int drawableRes) {
        backView.setImageResource(drawableRes);
    }

    /**
     * Shows the close icon beside back, e.g. once an H5 page can go back in its own history.
     */
    public void setCloseIconVisible(boolean visible) {
        navBarClose.setVisibility(visible ? VISIBLE : GONE);
    }

    public ImageView getBackView() {
        return backView;
    }

    public ImageView getNavBarClose() {
        return navBarClose;
    }

    public ImageView getRightBtnView() {
        return rightBtnView;
    }

    public TextView getTvNavbarRight() {
        return tvNavbarRight;
    }

    public String getRightBtnText() {
        return tvNavbarRight.getText() == null ? "" : tvNavbarRight.getText().toString();
    }

    /**
     * Shows the right text button with this text; null or empty hides it.
     */
    public void setRightBtnText(String text) {
        tvNavbarRight.setText(text);
        tvNavbarRight.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * Shows the right icon button; 0 hides it.
     *
     * @param drawableRes a drawable resource id
     */
    public void setRightBtnIcon(int drawableRes) {
        if (drawableRes == 0) {
            rightBtnView.setVisibility(GONE);
            return;
        }
        rightBtnView.setImageResource(drawableRes);
        rightBtnView.setVisibility(VISIBLE);
    }

    public void setNavBarRightBtnImgListener(OnClickListener listener) {
        rightBtnView.setOnClickListener(listener);
    }

    public void setNavBarRightBtnListener(OnClickListener listener) {
        tvNavbarRight.setOnClickListener(listener);
    }

    public boolean isVisiable() {
        return getVisibility() == VISIBLE;
    }
}
