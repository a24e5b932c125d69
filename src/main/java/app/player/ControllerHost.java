/*
 * Supplies the container id, fragment manager and view that a presenter attaches into.
 */
package app.player;

import android.view.View;

import androidx.fragment.app.FragmentManager;

public interface ControllerHost {
    int getContainerId();

    FragmentManager getHostFragmentManager();

    View getView();
}
