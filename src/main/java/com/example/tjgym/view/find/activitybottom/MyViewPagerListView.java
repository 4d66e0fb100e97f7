/*
 * A ListView subclass whose three constructors each pass straight to the matching ListView
 * constructor and add no behaviour of their own. The three constructors let it be created in code
 * or inflated from XML, with or without a default style attribute.
 */
package com.example.tjgym.view.find.activitybottom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyViewPagerListView extends ListView {

    public MyViewPagerListView(Context context) {
        super(context);
    }

    public MyViewPagerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyViewPagerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
