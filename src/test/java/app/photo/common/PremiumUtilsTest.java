package app.photo.common;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PremiumUtilsTest {
    @Test
    public void userIsUnpaidByDefault() {
        assertFalse(PremiumUtils.isPremium(RuntimeEnvironment.getApplication()));
    }
}
