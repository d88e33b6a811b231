/*
 * Checks that PremiumDialogFragment, added as an ordinary fragment, calls its listener and removes
 * itself when its close button is clicked.
 */
package app.effects;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import luxury.art.face.emoji.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class PremiumDialogFragmentTest {
    boolean dismissed;

    @Test
    public void closeButtonTellsTheListenerAndRemovesTheDialog() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The true flag is passed as given.
        PremiumDialogFragment fragment = PremiumDialogFragment.newInstance(true);
        fragment.setListener(() -> dismissed = true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(fragment.isAdded());

        fragment.getView().findViewById(R.id.btn_premium_close).performClick();
        // Runs queued transactions, so any removal the click queued is applied before isAdded is
        // read.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(dismissed);
        assertFalse(fragment.isAdded());
    }
}
