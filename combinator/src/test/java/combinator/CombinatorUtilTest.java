/*
 * Checks that CombinatorUtil prints lists and maps of doubles in full up to
 * CombinatorMain.LARGE_LIST_LIMIT entries and marks a cut with "..." beyond it.
 */
package combinator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class CombinatorUtilTest {

    /**
     * Gives the doubles 1.0 to count, in order.
     */
    private static List<Double> numbers(int count) {
        List<Double> numbers = new ArrayList<Double>();
        for (int i = 1; i <= count; i++) {
            numbers.add((double) i);
        }
        return numbers;
    }

    @Test
    public void listsAreCutAfterTheLimit() {
        String all = CombinatorUtil.doublesToStringInLocal(numbers(CombinatorMain.LARGE_LIST_LIMIT), true);
        // A list of exactly the limit is printed whole; the last value, 500, shows the limit is
        // 500.
        assertTrue(all.endsWith(", 499, 500]"), all);

        String cut = CombinatorUtil.doublesToStringInLocal(numbers(CombinatorMain.LARGE_LIST_LIMIT + 1), false);
        // With 501 values the last one is dropped and "..." marks the cut.
        assertTrue(cut.endsWith(", 499, 500...}"), cut);

        Map<Double, List<Double>> map = new LinkedHashMap<Double, List<Double>>();
        for (double key : numbers(CombinatorMain.LARGE_LIST_LIMIT + 1)) {
            map.put(key, numbers(1));
        }
        String cutMap = CombinatorUtil.doublesMapToStringInLocal(map);
        assertTrue(cutMap.endsWith(", 500=[1]...}"), cutMap);
        map.remove(501.0);
        // Once key 501 is gone, the map has exactly the limit of entries and all of them are
        // printed: 500 "=" signs split the text into 501 pieces.
        assertEquals(CombinatorMain.LARGE_LIST_LIMIT, CombinatorUtil.doublesMapToStringInLocal(map).split("=").length - 1);
        assertTrue(CombinatorUtil.doublesMapToStringInLocal(map).endsWith(", 500=[1]}"));
    }
}
