/*
 * Robolectric tests of the toolkit's singletons and helpers: the toolkit instance and its typeface
 * manager, the text helpers, the keyboard helpers and the fixed-centre title view. Tests that need
 * a fresh singleton destroy it first, so they do not depend on one that another test left behind.
 * The keyboard and title tests build ExampleActivity to get a real window, content view and
 * toolbar.
 */
package com.mivirex.toolkit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.mivirex.toolkit.example.ExampleActivity;
import com.mivirex.toolkit.utils.KeyboardUtils;
import com.mivirex.toolkit.utils.TextUtils;
import com.mivirex.toolkit.utils.TypefaceManager;
import com.mivirex.toolkit.view.FixedCenterTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolkitTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Reads the font family that Robolectric's shadow records for a typeface: the asset path for a
     * font loaded from assets, or the family name for a system font, as the second test compares.
     */
    private static String family(Typeface typeface) {
        return shadowOf(typeface).getFontDescription().getFamilyName();
    }

    @Test
    public void initializeStartsTheToolkitWithItsFonts() {
        // Clearing both singletons first lets the test see the toolkit before it is started,
        // whatever ran earlier.
        MivirexAndroidToolkit.destroyInstance();
        TypefaceManager.destroyInstance();
        // Asked for before the start, the toolkit refuses.
        assertThrows(IllegalStateException.class, MivirexAndroidToolkit::getInstance);
        MivirexAndroidToolkit.initialize(mContext);
        MivirexAndroidToolkit toolkit = MivirexAndroidToolkit.getInstance();
        // getInstance with a context returns the instance already started, while also passing true
        // builds a new one, as the assertNotSame below checks.
        assertSame(toolkit, MivirexAndroidToolkit.getInstance(mContext));
        assertEquals("fonts/Roboto-Medium.ttf", family(TypefaceManager.getInstance().ROBOTO_MEDIUM));
        assertNotSame(toolkit, MivirexAndroidToolkit.getInstance(mContext, true));
        MivirexAndroidToolkit.destroyInstance();
        // After destroyInstance the toolkit is unavailable again until the next initialize.
        assertThrows(IllegalStateException.class, MivirexAndroidToolkit::getInstance);
    }

    @Test
    public void typefacesComeFromTheAssetsAndTheSystem() {
        TypefaceManager fonts = TypefaceManager.getInstance(mContext, true);
        assertEquals("fonts/Roboto-Thin.ttf", family(fonts.ROBOTO_THIN));
        assertEquals("fonts/RobotoCondensed-Regular.ttf", family(fonts.ROBOTO_CONDENSED));
        assertEquals("fonts/Roboto-Black.ttf", family(fonts.ROBOTO_BLACK));
        // The light and regular weights are expected as system families rather than as asset
        // files.
        assertEquals("sans-serif-light", family(fonts.ROBOTO_LIGHT));
        assertEquals("sans-serif", family(fonts.ROBOTO_REGULAR));
    }

    @Test
    public void textUtilsTellEmptinessAndJoinWordsWithNonBreakingSpaces() {
        assertTrue(TextUtils.isEmpty(null));
        // A string of only a space counts as not empty, so this is not a blank check.
        assertTrue(TextUtils.isNotEmpty(" "));
        // Leading and trailing whitespace is dropped and each inner space or line break becomes
        // one U+00A0, so " a b\nc " gives three words joined by two non-breaking spaces.
        assertEquals("a\u00A0b\u00A0c", TextUtils.toNonBreakingString(mContext, " a b\nc "));
    }

    @Test
    public void keyboardListenerHearsOnlyChangesPastTheThreshold() {
        // setupActivity runs create, start and resume, so the Home screen is pushed and the
        // content view exists.
        ExampleActivity activity = Robolectric.setupActivity(ExampleActivity.class);
        View content = activity.findViewById(android.R.id.content);
        List<Boolean> heard = new ArrayList<>();
        KeyboardUtils.KeyboardVisibilityListener listener = new KeyboardUtils.KeyboardVisibilityListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean visible) {
                heard.add(visible);
            }
        };
        KeyboardUtils.addKeyboardVisibilityListener(activity, listener);
        // The threshold is 100dp, 100px here: the same height and a growth of 50 report nothing.
        for (int height : new int[]{400, 400, 200, 250, 400}) {
            // Each layout and global layout dispatch stands in for the window resizing around a
            // keyboard: 400 to 200 shrinks by 200 and reports shown, 200 to 250 grows by only 50
            // and is ignored, 250 to 400 grows by 150 and reports hidden.
            content.layout(0, 0, 320, height);
            content.getViewTreeObserver().dispatchOnGlobalLayout();
        }
        assertEquals(Arrays.asList(true, false), heard);
        KeyboardUtils.removeKeyboardVisibilityListener(activity, listener);
        // Once the listener is removed, even a shrink of 300 reaches nothing.
        content.layout(0, 0, 320, 100);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(2, heard.size());

        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        KeyboardUtils.showKeyboard(content);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // hideKeyboard also takes a fragment; the first fragment is the Home screen the activity
        // pushed.
        KeyboardUtils.hideKeyboard(activity.getSupportFragmentManager().getFragments().get(0));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        // Without adjustResize the content never shrinks, so the listener is refused.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        assertThrows(IllegalStateException.class, () -> KeyboardUtils.addKeyboardVisibilityListener(activity, listener));
    }

    @Test
    public void fixedCenterTitleIsCentredOnTheWholeToolbar() {
        ExampleActivity activity = Robolectric.setupActivity(ExampleActivity.class);
        // Hiding the action bar's own title leaves the added view as the only title text.
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        FixedCenterTextView title = new FixedCenterTextView(activity);
        // The home icon on the left pushes a wide view right of the middle.
        activity.getConfig().mToolbar.addView(title, new Toolbar.LayoutParams(240, -2, Gravity.CENTER));
        // Idling the main looper runs the pending layout passes, so the view's position is set
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The padded text box's left plus right equals the toolbar's width exactly when the box's
        // centre is at half that width, for example 100 and 220 for a width of 320.
        assertEquals(activity.getConfig().mToolbar.getWidth(),
                title.getLeft() + title.getPaddingLeft() + title.getRight() - title.getPaddingRight());
    }
}
