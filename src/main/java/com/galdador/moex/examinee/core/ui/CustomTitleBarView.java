/*
 * A title bar layout with a back button, a title and an optional menu button, driven by short
 * string codes. setTitleBar picks the back icon from the bar code and remembers it, so
 * finishActivity can play a slide-out transition for "TLR". setMenu shows the menu button and
 * remembers its code, which onClick checks before opening the pass history screen. The view casts
 * its context to Activity, so it must be inflated inside an Activity.
 */
package com.galdador.moex.examinee.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galdador.moex.examinee.R;
import com.galdador.moex.examinee.p.activities.PassHistoryActivity;

public class CustomTitleBarView extends RelativeLayout implements View.OnClickListener
{
    private String barType, menuType;   // e.g. "TLR", "TTB" for the bar, "TPH" for the menu
    private Context context;
    private Activity activity;
    private TextView titleText;
    private ImageView backButton, menuButton;

    public CustomTitleBarView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        if (!isInEditMode())
        {
            this.context = context;
            // The cast throws ClassCastException if the view is inflated with a non-Activity
            // context, such as the application context.
            this.activity = (Activity)context;
            initViews();
        }
    }

    public void initViews()
    {
        LayoutInflater.from(context).inflate(R.layout.activity_title_bar, this);

        titleText = findViewById(R.id.titleText);
        backButton = findViewById(R.id.backButton);
        menuButton = findViewById(R.id.titleBarMenuBtn);

        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
    }

    /**
     * Runs on a back button click; the transition override comes after finish so the closing slide
     * plays instead of the default animation.
     */
    public void finishActivity()
    {
        activity.finish();
        if ("TLR".equals(barType))
            activity.overridePendingTransition(R.anim._left_to_center, R.anim._center_to_right);
    }

    public void setTitleBar(String barType, String titleStr)
    {
        this.barType = barType;
        // Switching on a String throws NullPointerException for null, so barType must not be null;
        // codes other than "TLR" and "TTB" keep the icon from the layout.
        switch(barType)
        {
            case "TLR":
                backButton.setImageResource(R.drawable._bt_back);
                break;
            case "TTB":
                backButton.setImageResource(R.drawable._bt_close_black);
                break;
        }

        titleText.setText(titleStr);
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.backButton:
                finishActivity();
                break;
            case R.id.titleBarMenuBtn:
                // Only "TPH" does anything; without a setMenu call menuType is null and the click
                // is ignored.
                if ("TPH".equals(menuType))
                {
                    Intent intent = new Intent(activity, PassHistoryActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim._in_from_right, R.anim._out_to_left);
                }
                break;
        }
    }

    public void setMenu(String menuType)
    {
        // The button becomes visible before the code is checked, so an unknown code shows it with
        // the layout's default image and no click action.
        menuButton.setVisibility(VISIBLE);

        this.menuType = menuType;

        // As in setTitleBar, a null menuType throws NullPointerException here, after the button
        // was already made visible.
        switch(menuType)
        {
            case "TPH":
                menuButton.setImageResource(R.drawable._icon_account_transaction);
                break;
        }
    }

}
