/*
 * Robolectric tests that pin down AdUtils' static helpers. They cover null and empty string
 * checks, equality that treats null and empty alike, taking the first element of any Iterable,
 * error messages looked up by numeric code, and a %s template filler.
 */
package adutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {
    @Test
    public void stringHelpersThatDiscoveryUses() {
        assertTrue(AdUtils.isNullOrEmpty(null));
        assertTrue(AdUtils.isNullOrEmpty(""));
        // A single space is not empty, so isNullOrEmpty does no trimming.
        assertFalse(AdUtils.isNullOrEmpty(" "));
        // null and "" count as equal here, but null and a non-empty string do not.
        assertTrue(AdUtils.isEqualOrBothEmpty(null, ""));
        assertTrue(AdUtils.isEqualOrBothEmpty("a", "a"));
        assertFalse(AdUtils.isEqualOrBothEmpty("a", ""));
        assertFalse(AdUtils.isEqualOrBothEmpty(null, "b"));
        assertFalse(AdUtils.isEqualOrBothEmpty("a", "b"));
        assertTrue(AdUtils.areEqual(null, null));
        // new String forces a distinct instance, so this shows areEqual compares by content, not
        // identity.
        assertTrue(AdUtils.areEqual("h1", new String("h1")));
        assertFalse(AdUtils.areEqual(null, "h1"));
        assertFalse(AdUtils.areEqual("h1", null));
    }

    @Test
    public void firstOrDefaultTakesAnyIterable() {
        assertEquals("a", AdUtils.getFirstOrDefault(java.util.Arrays.asList("a", "b"), "none"));
        assertEquals("none", AdUtils.getFirstOrDefault(java.util.Collections.<String>emptyList(), "none"));
    }

    @Test
    public void errorMessagesByCode() {
        assertEquals("load time out", AdUtils.getErrorMessage(10002));
        // no string resource of that name in the app: the lookup gives the name
        assertEquals("tt_load_creative_icon_response_error", AdUtils.getErrorMessage(201));
        assertEquals("tt_load_creative_icon_error", AdUtils.getErrorMessage(202));
    }

    @Test
    public void formatTemplateFillsEachPlaceholderAndListsTheRest() {
        assertEquals("a is 1", AdUtils.formatTemplate("a is %s", 1));
        // The cast passes null as one argument rather than as a null array. The second %s has no
        // argument left and stays as written.
        assertEquals("x=null, y=%s", AdUtils.formatTemplate("x=%s, y=%s", (Object) null));
        // Arguments beyond the placeholders are appended after a space, inside square brackets.
        assertEquals("1 and 2 [3, 4]", AdUtils.formatTemplate("%s and %s", 1, 2, 3, 4));
        // A null template prints as null, and the arguments are still listed.
        assertEquals("null [z]", AdUtils.formatTemplate(null, "z"));
    }
}
