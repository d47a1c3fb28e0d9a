/*
 * Provides the floating menu button, a FrameLayout that inflates a layout found by name through
 * CPResourceUtil and keeps references to its icon and content images. Callers change its look only
 * through setStatus, which swaps the icon drawable, shows or hides the content image and sets the
 * icon's left margin. The constructor applies STATUS_NORMAL, so a new view starts with the plain
 * menu icon and no content image.
 */
package com.iqiyi.sdk.widget;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iqiyi.sdk.platform.GamePlatform;
import com.iqiyigame.plugin.utils.CPResourceUtil;
import com.iqiyigame.plugin.utils.UICommonUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FloatMenuView extends FrameLayout {

    private ImageView mIvIcon;
    private ImageView mIvContent;

    /**
     * Sixteen status codes from 0 to 15, but setStatus handles only 0, 1, 2 and 15; any other
     * value leaves the view as it was.
     */
    public final static int STATUS_NORMAL = 0;//普通状态
    public final static int STATUS_RED_DOT = 1;//红点状态
    public final static int STATUS_HAS_VOUCHER = 2;//有代金券状态
    public final static int STATUS_HAS_GIFT = 3;//有礼包状态
    public final static int STATUS_HAS_PRIVILEGE = 4;//有特权状态
    public final static int STATUS_HAS_NEWS = 5;//有新消息状态
    public final static int STATUS_HAS_ACTIVITY = 6;//有新活动状态
    public final static int STATUS_HIDE_LEFT = 7;//向左隐藏
    public final static int STATUS_HIDE_RIGHT = 8;//向右隐藏
    public final static int STATUS_HIDE_LEFT_RED_DOT = 9;//向左隐藏时有消息状态
    public final static int STATUS_HIDE_RIGHT_RED_DOT = 10;//向右隐藏时有消息状态

    public final static int STATUS_LIGHT_HIDE_LEFT = 11;//向左隐藏与普通状态之间毛玻璃效果的状态
    public final static int STATUS_LIGHT_HIDE_RIGHT = 12;//向右隐藏与普通状态之间毛玻璃效果的状态
    public final static int STATUS_LIGHT_HIDE_LEFT_RED_DOT = 13;//向左隐藏与红点状态之间毛玻璃效果的状态
    public final static int STATUS_LIGHT_HIDE_RIGHT_RED_DOT = 14;//向右隐藏与红点状态之间毛玻璃效果的状态

    public final static int STATUS_HAS_BACKPACK = 15;//有背包内道具信息

    /**
     * SOURCE retention makes this a lint check on callers only; at run time any int can reach
     * setStatus.
     */
    @IntDef({STATUS_NORMAL, STATUS_RED_DOT, STATUS_HAS_VOUCHER, STATUS_HAS_GIFT,
            STATUS_HAS_PRIVILEGE, STATUS_HAS_NEWS, STATUS_HAS_ACTIVITY, STATUS_HIDE_LEFT,
            STATUS_HIDE_RIGHT, STATUS_HIDE_LEFT_RED_DOT, STATUS_HIDE_RIGHT_RED_DOT,
            STATUS_LIGHT_HIDE_LEFT, STATUS_LIGHT_HIDE_RIGHT, STATUS_LIGHT_HIDE_LEFT_RED_DOT,
            STATUS_LIGHT_HIDE_RIGHT_RED_DOT, STATUS_HAS_BACKPACK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface STATUS {
    }

    public final static int POSITION_SIDEBAR = 1001;//侧边栏
    public final static int POSITION_MSG_TIPS = 1002;//消息提示框

    /**
     * A lint-only check on the two position codes, just as STATUS is for status codes.
     */
    @IntDef({POSITION_SIDEBAR, POSITION_MSG_TIPS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface POSITION {
    }

    public FloatMenuView(@NonNull Context context) {
        this(context, null);
    }

    public FloatMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this FrameLayout itself, and findViewById
        // searches the children just inflated. The ids are looked up by name at run time.
        View view = inflater.inflate(CPResourceUtil.getLayoutId(context, "view_float_menu"), this, true);
        mIvIcon = (ImageView) view.findViewById(CPResourceUtil.getId(context, "iv_float_menu_icon"));
        mIvContent = (ImageView) view.findViewById(CPResourceUtil.getId(context, "iv_float_menu_content"));
        setStatus(STATUS_NORMAL);
    }

    /**
     * STATUS_RED_DOT and STATUS_HAS_BACKPACK show the same red-dot icon. STATUS_HAS_VOUCHER only
     * makes the content image visible and keeps the current icon and margin. Calling
     * setStatus(STATUS_NORMAL) afterwards hides the content image again.
     */
    public void setStatus(@STATUS int status) {
        switch (status) {
            case STATUS_NORMAL:
                mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_menu"));
                mIvContent.setVisibility(GONE);
                setMarginLeft(4);
                break;
            case STATUS_RED_DOT:
                mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_menu_red_dot"));
                mIvContent.setVisibility(GONE);
                setMarginLeft(4);
                break;
            case STATUS_HAS_BACKPACK:
                mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_menu_red_dot"));
                mIvContent.setVisibility(GONE);
                setMarginLeft(4);
                break;
            case STATUS_HAS_VOUCHER:
                mIvContent.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    private void setMarginLeft(int value) {
        // The cast requires the icon's parent in the inflated layout to be a LinearLayout; other
        // parent types throw ClassCastException. The value is given in dp and converted to pixels
        // with dip2px.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIvIcon.getLayoutParams();
        params.leftMargin = UICommonUtil.dip2px(getContext(), value);
        mIvIcon.setLayoutParams(params);
    }
}
