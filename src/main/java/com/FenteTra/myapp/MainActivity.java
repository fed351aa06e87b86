/*
 * Builds the list once in onCreate by asking the package manager for activities that handle
 * ACTION_MAIN with CATEGORY_RADIO. Tapping an entry starts that activity by its package and class
 * name.
 */
package com.FenteTra.myapp;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** The app's start: lists the radio screens (the activities of CATEGORY_RADIO) by their labels. */
public class MainActivity extends ListActivity {

    static final String CATEGORY_RADIO = "com.FenteTra.myapp.category.RADIO";

    private List<ResolveInfo> screens;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screens = getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(CATEGORY_RADIO), 0);
        final List<CharSequence> labels = new ArrayList<CharSequence>();
        // Labels are added in the same order as screens, so a list position indexes screens
        // directly in onListItemClick.
        for (ResolveInfo screen : screens) labels.add(screen.loadLabel(getPackageManager()));
        setListAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, labels));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        final ActivityInfo screen = screens.get(position).activityInfo;
        // An explicit intent, so only the activity shown at that position is started.
        startActivity(new Intent().setClassName(screen.packageName, screen.name));
    }
}
