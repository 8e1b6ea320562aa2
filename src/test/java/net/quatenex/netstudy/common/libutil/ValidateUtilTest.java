/*
 * Pins down ValidateUtil's input rules with literal values under the plain JUnit runner: what
 * counts as empty or blank, which numeric strings isNumber2 accepts, the shape of a phone number,
 * and the weighted string length. The tests share no state.
 */
package net.quatenex.netstudy.common.libutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;

import java.util.Collections;

/** The validation rules the screens rely on (blank input, numbers, phone, length). */
public class ValidateUtilTest {

    @Test
    public void emptyCoversNullStringsCollectionsArraysAndJson() {
        assertTrue(ValidateUtil.isEmpty(null));
        assertTrue(ValidateUtil.isEmpty(""));
        assertTrue(ValidateUtil.isEmpty(Collections.emptyList()));
        assertTrue(ValidateUtil.isEmpty(new String[0]));
        assertTrue(ValidateUtil.isEmpty(new JSONArray()));
        // isEmpty is false for a plain object and for a single space, so whitespace-only text is
        // left to isBlank.
        assertFalse(ValidateUtil.isEmpty(new Object()));
        assertFalse(ValidateUtil.isEmpty(" "));
    }

    @Test
    public void blankTreatsWhitespaceAndTheWordNullAsBlank() {
        assertTrue(ValidateUtil.isBlank("  "));
        // The word null counts as blank, as whitespace does; text with a non-space character does
        // not.
        assertTrue(ValidateUtil.isBlank("null"));
        assertFalse(ValidateUtil.isBlank(" a "));
    }

    @Test
    public void number2RejectsLeadingZerosThatTheCardEditorStrips() {
        assertTrue(ValidateUtil.isNumber2("5"));
        assertTrue(ValidateUtil.isNumber2("0.5"));
        // A zero followed by more digits fails, while 0.5 passes because the zero is followed by
        // the decimal point.
        assertFalse(ValidateUtil.isNumber2("05"));
        assertFalse(ValidateUtil.isNumber2("5a"));
    }

    @Test
    public void phoneAndLengthRules() {
        assertTrue(ValidateUtil.checkPhone("13800138000"));
        // Ten digits starting with 2 fail; the passing number has eleven digits and starts with 1.
        assertFalse(ValidateUtil.checkPhone("2380013800"));
        // Chinese characters count double against the 40 limit of homework names.
        assertEquals(6, ValidateUtil.StringLength("作业ab"));
    }
}
