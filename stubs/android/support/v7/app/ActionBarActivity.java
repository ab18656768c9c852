// Stand-in for appcompat-v7's ActionBarActivity (android.support.v7.app), which no registry serves:
// BaseActivity and InitActivity only use what they inherit from support-v4's FragmentActivity.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
}
