package app.tv;

import android.os.Bundle;
import android.view.MenuItem;

import casttotv.casttochromecast.tvcast.R;

import com.design.supercast.BaseActivity;

/**
 * A screen under a toolbar whose Up button goes back. Screens on a light toolbar use the dark Up
 * icon (isAltIcon).
 */
public abstract class ToolbarActivity extends BaseActivity {

    public boolean isAltIcon() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackEnabled(true);
        if (isAltIcon()) {
            setHomeAsUpIndicator(R.drawable.ic_back_dark);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
