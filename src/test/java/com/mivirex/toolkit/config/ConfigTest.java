/*
 * Plain JUnit tests of the config classes. ConfigManager turns a config into a tag: the decimal
 * hashCode, moved up by one when a different config already holds it. It maps each tag back to its
 * config until removeTag. The other tests change one field at a time to show that equals, hashCode
 * and copyFieldsFrom take every listed field into account, and that the view-pager config never
 * equals a base config.
 */
package com.mivirex.toolkit.config;

import static org.junit.Assert.*;

import com.mivirex.toolkit.config.PushNavigationFragmentConfig.CollapsingToolbarState;

import org.junit.Test;

import java.util.Arrays;
import java.util.function.Consumer;

public class ConfigTest {

    @Test
    public void equalConfigsShareATagAndATakenKeyMovesUpByOne() {
        // The flag gives a fresh manager, as the last assertion shows when the new one no longer
        // knows secondTag.
        ConfigManager manager = ConfigManager.getInstance(true);
        // "Aa" and "BB" have the same String hash, so these configs differ but hash alike.
        PushNavigationFragmentConfig first = new PushNavigationFragmentConfig("Aa", false);
        PushNavigationFragmentConfig second = new PushNavigationFragmentConfig("BB", false);
        String tag = manager.getTag(first);
        assertEquals(Integer.toString(first.hashCode()), tag);
        // An equal config gets the existing tag instead of a new one.
        assertEquals(tag, manager.getTag(new PushNavigationFragmentConfig("Aa", false)));
        String secondTag = manager.getTag(second);
        // "Aa" and "BB" share a hash h, so first takes "h" and second, unequal to it, takes "h+1".
        assertEquals(Integer.toString(first.hashCode() + 1), secondTag);
        assertSame(second, manager.getConfigFor(secondTag));

        // Removing a tag drops only its own mapping, and getInstance() still returns the same
        // manager.
        manager.removeTag(tag);
        assertNull(manager.getConfigFor(tag));
        assertSame(manager, ConfigManager.getInstance());
        assertNull(ConfigManager.getInstance(true).getConfigFor(secondTag));
    }

    @Test
    public void equalsHashCodeAndCopyCoverEveryField() {
        // Each change alters one field; the copy must then bring the two configs back to equal,
        // with equal hashes.
        for (Consumer<PushNavigationFragmentConfig> change : Arrays.<Consumer<PushNavigationFragmentConfig>>asList(
                c -> c.mTitle = "Other", c -> c.setHomeIconHidden(true), c -> c.setDrawingOutside(true),
                c -> c.mHasOptionsMenu = true, c -> c.setToolbarColorRes(1), c -> c.setTitleTextAppearanceStyleRes(2),
                c -> c.setTitleTextExpandedAppearanceStyleRes(3),
                c -> c.setCollapsingToolbarState(CollapsingToolbarState.EXPANDABLE_UNMODIFIED_AT_START))) {
            PushNavigationFragmentConfig config = new PushNavigationFragmentConfig("Title", false);
            PushNavigationFragmentConfig changed = new PushNavigationFragmentConfig("Title", false);
            change.accept(changed);
            assertNotEquals(config, changed);
            // A different hash for each field is checked as well, which goes further than the
            // equals contract requires.
            assertNotEquals(config.hashCode(), changed.hashCode());
            config.copyFieldsFrom(changed);
            assertEquals(config, changed);
            assertEquals(config.hashCode(), changed.hashCode());
        }
    }

    @Test
    public void viewPagerConfigComparesItsTabFieldsAndNeverEqualsABaseConfig() {
        ViewPagerPushNavigationFragmentConfig config = new ViewPagerPushNavigationFragmentConfig("Tabs", false, true);
        for (Consumer<ViewPagerPushNavigationFragmentConfig> change : Arrays.<Consumer<ViewPagerPushNavigationFragmentConfig>>asList(
                c -> c.mEvenlyDistributedTabs = false, c -> c.setUseTabsTitle(true),
                c -> c.setUseSideTabsPadding(false), c -> c.setTabBackgroundColorRes(4))) {
            ViewPagerPushNavigationFragmentConfig changed = new ViewPagerPushNavigationFragmentConfig("Tabs", false, true);
            change.accept(changed);
            assertNotEquals(config, changed);
            assertNotEquals(config.hashCode(), changed.hashCode());
        }
        // Equality is checked in both directions, so neither class's equals accepts the other.
        assertNotEquals(new PushNavigationFragmentConfig("Tabs", false), config);
        assertNotEquals(config, new PushNavigationFragmentConfig("Tabs", false));
    }
}
