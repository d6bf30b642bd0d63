/*
 * Shows a dialog menu whose entries each check for a login, then open SdkActivity at a
 * KEY_POSITION and close the dialog. onCreate inflates the layout, makes this object the click
 * listener of every entry, shifts the unread badge left and fills it through updateMessageCount.
 * updateMessageCount reads the unread count from DatabaseUtil each time and caches it in
 * unreadCount. It touches the badge only once onCreate has found it, so an earlier call just
 * refreshes the cached count.
 */
package com.dorrevik.widget.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

public final class FloatMenu extends BaseDialog implements View.OnClickListener
{
    private ViewGroup messageLayout;
    private TextView messageCount;
    private TextView chargeView;
    private TextView ucenterView;
    private TextView forumView;
    private TextView prefectureView;
    /**
     * Count from the last updateMessageCount call; starts at 0 until the first call.
     */
    private int unreadCount;
    /**
     * Used for the login check, toasts, string lookups, the database and starting SdkActivity.
     */
    protected Context context;

    public FloatMenu(Context context, int theme)
    {
        super(context, theme);
        this.unreadCount = 0;
        this.context = context;
    }

    /**
     * Routes a click by view id. Every entry needs a logged-in user, so the check runs first and
     * no entry opens without it. An id that matches no branch does nothing.
     */
    public final void onClick(View v)
    {
        if (!Util.isLogined(this.context))
        {
            Util.showToast(this.context, "您还没有登录...");
            return;
        }
        // Fetched once for all branches, though only the forum and prefecture entries read it.
        UserTO user = Util.getUserTO(this.context);
        int buttonId = v.getId();

        if (buttonId == R.id.dcn_message_layout)
        {
            // Position 8 plus KEY_IS_GO_TO_MSG_LIST asks SdkActivity for the message list. The
            // menu is dismissed only after the launch has been issued.
            Intent intent = new Intent();
            intent.putExtra("KEY_POSITION", 8);
            intent.putExtra("KEY_IS_GO_TO_MSG_LIST", true);
            intent.setClass(this.context, SdkActivity.class);
            this.context.startActivity(intent);
            dismiss();
        }
        else if (buttonId == R.id.dcn_charge)
        {
            Intent intent = new Intent();
            intent.putExtra("KEY_POSITION", 3);
            intent.setClass(this.context, SdkActivity.class);
            this.context.startActivity(intent);
            dismiss();
        }
        else if (buttonId == R.id.dcn_ucenter)
        {
            // Stored in a static field on SdkActivity before startActivity, so the flag is already
            // set when that activity starts.
            SdkActivity.launchSource = SdkActivity.floatMenuSource;
            Intent intent = new Intent();
            intent.putExtra("KEY_POSITION", 1);
            intent.setClass(this.context, SdkActivity.class);
            this.context.startActivity(intent);
            dismiss();
        }
        else if (buttonId == R.id.dcn_forum)
        {
            // Forum and prefecture both use position 4 and differ only in KEY_LINK and IS_FORUM. A
            // null or empty link keeps the menu open and shows the coming-soon toast instead.
            String forumLink = user.forumLink;
            if (!TextUtils.isEmpty(forumLink))
            {
                Intent intent = new Intent();
                intent.putExtra("KEY_POSITION", 4);
                intent.putExtra("KEY_LINK", forumLink);
                intent.putExtra("IS_FORUM", true);
                intent.setClass(this.context, SdkActivity.class);
                this.context.startActivity(intent);
                dismiss();
            }
            else
            {
                Util.showToast(this.context, this.context.getString(R.string.dcn_tip_coming_soon));
            }
        }
        else if (buttonId == R.id.dcn_prefeture)
        {
            // Same flow as the forum entry, with IS_FORUM false.
            String prefectureLink = user.prefectureLink;
            if (!TextUtils.isEmpty(prefectureLink))
            {
                Intent intent = new Intent();
                intent.putExtra("KEY_POSITION", 4);
                intent.putExtra("KEY_LINK", prefectureLink);
                intent.putExtra("IS_FORUM", false);
                intent.setClass(this.context, SdkActivity.class);
                this.context.startActivity(intent);
                dismiss();
            }
            else
            {
                Util.showToast(this.context, this.context.getString(R.string.dcn_tip_coming_soon));
            }
        }
    }

    /**
     * Every view id looked up here must exist in dcn_float_menu, since the results are used
     * without null checks.
     */
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dcn_float_menu);
        this.messageLayout = this.findViewById(R.id.dcn_message_layout);
        this.messageLayout.setOnClickListener(this);

        this.messageCount = findViewById(R.id.dcn_message_count);
        // The cast requires the badge's parent in the layout to be a RelativeLayout. A negative
        // left margin of half the badge background's intrinsic width shifts it left, e.g. a
        // 40-pixel drawable gives -20.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.messageCount.getLayoutParams();
        params.leftMargin = -(this.getContext().getResources().getDrawable(R.drawable.dcn_badge_number_bg).getIntrinsicWidth() / 2);
        this.messageCount.setLayoutParams(params);

        // Runs right after the badge view is found, so the dialog opens with the current count.
        updateMessageCount();
        this.chargeView = this.findViewById(R.id.dcn_charge);
        this.chargeView.setOnClickListener(this);
        this.ucenterView = this.findViewById(R.id.dcn_ucenter);
        this.ucenterView.setOnClickListener(this);
        this.forumView = this.findViewById(R.id.dcn_forum);
        this.forumView.setOnClickListener(this);
        this.prefectureView = this.findViewById(R.id.dcn_prefeture);
        this.prefectureView.setOnClickListener(this);
    }

    /**
     * Fetches the full unread list only to take its size, then redraws the badge if onCreate has
     * already set messageCount.
     */
    public final void updateMessageCount()
    {
        this.unreadCount = DatabaseUtil.getInstance(this.context).getUnreadMessages().size();
        if (this.messageCount != null)
        {
            // Zero hides the badge; 1 to 99 is shown as the number; above 99, e.g.
            // 150, shows the dcn_max_msg_num string.
            if (this.unreadCount > 0)
            {
                if (this.unreadCount > 99)
                {
                    messageCount.setText(this.context.getString(R.string.dcn_max_msg_num));
                }
                else
                {
                    messageCount.setText(String.valueOf(this.unreadCount));
                }
                messageCount.setVisibility(View.VISIBLE);
            }
            else
            {
                messageCount.setVisibility(View.GONE);
            }
        }
    }
}
