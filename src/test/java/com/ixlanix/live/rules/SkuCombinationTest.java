/*
 * Checks how AppUtils expands SKU attributes into every combination of their values. Three
 * attributes with 2, 3 and 2 values give 2 × 3 × 2 = 12 combinations, with the first attribute
 * changing slowest. One helper turns each combination into a single sorted string key, and the
 * other into a list of attribute id and value pairs kept in attribute order.
 */
package com.ixlanix.live.rules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ixlanix.live.bean.GoodsSkuAttrData;
import com.ixlanix.live.bean.GoodsSkuData;
import com.ixlanix.live.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** AppUtils: every combination of SKU attribute values, first attribute slowest. */
@RunWith(RobolectricTestRunner.class)
public class SkuCombinationTest {

    /**
     * Builds an attribute with the given id and one item per value name, in the order given.
     */
    private static GoodsSkuAttrData attr(String id, String... names) {
        GoodsSkuAttrData attr = new GoodsSkuAttrData();
        attr.setAttr_id(id);
        List<GoodsSkuAttrData.AttrItem> values = new ArrayList<>();
        for (String name : names) {
            values.add(new GoodsSkuAttrData.AttrItem(name));
        }
        attr.setValues(values);
        return attr;
    }

    private static final List<GoodsSkuAttrData> SOURCE = Arrays.asList(
            attr("1", "red", "blue"), attr("2", "S", "M", "L"), attr("3", "x", "y"));

    @Test
    public void fullListJoinsEachCombinationSorted() {
        // Each key is the combination's values sorted as strings and joined: red, S, x sorts to S,
        // red, x because uppercase letters come before lowercase, giving Sredx.
        assertEquals(Arrays.asList("Sredx", "Sredy", "Mredx", "Mredy", "Lredx", "Lredy",
                "Sbluex", "Sbluey", "Mbluex", "Mbluey", "Lbluex", "Lbluey"),
                AppUtils.attrDataSourceToFullList(SOURCE));
        // A single attribute gives one key per value, unchanged.
        assertEquals(Arrays.asList("S", "M"),
                AppUtils.attrDataSourceToFullList(Arrays.asList(attr("2", "S", "M"))));

        String[] values = {"red", "L", "cotton"};
        assertEquals("Lcottonred", AppUtils.joinAndSort(values));
        // joinAndSort sorts the array it is given in place, as the new order of values shows.
        assertArrayEquals(new String[]{"L", "cotton", "red"}, values);
    }

    @Test
    public void skuAttrListKeepsAttributeOrderAndIds() {
        List<List<GoodsSkuData.AttrItem>> skus = AppUtils.attrDataSourceToSkuAttrDataSource(SOURCE);
        // One list per combination, matching the twelve keys above.
        assertEquals(12, skus.size());
        StringBuilder text = new StringBuilder();
        for (List<GoodsSkuData.AttrItem> sku : skus) {
            for (GoodsSkuData.AttrItem item : sku) {
                text.append(item.getAttr_id()).append(item.getValue()).append(' ');
            }
            text.append('|');
        }
        assertEquals("1red 2S 3x |1red 2S 3y |1red 2M 3x |1red 2M 3y |1red 2L 3x |1red 2L 3y |"
                + "1blue 2S 3x |1blue 2S 3y |1blue 2M 3x |1blue 2M 3y |1blue 2L 3x |1blue 2L 3y |",
                text.toString());
    }
}
