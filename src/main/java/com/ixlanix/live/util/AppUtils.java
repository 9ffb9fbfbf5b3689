/*
 * Builds the Cartesian product of a product's SKU attribute values. Attribute i is expanded into a
 * column of c entries, where c is the product of all value counts. Each value repeats d times in a
 * row, and that block repeats a times, so index r across all columns forms one combination. The
 * two public builders differ only in output: sorted joined keys, or lists of value and attribute
 * id items.
 */
package com.ixlanix.live.util;

import com.ixlanix.live.bean.GoodsSkuAttrData;
import com.ixlanix.live.bean.GoodsSkuData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppUtils {

    private AppUtils() {

    }

    public static List<String> attrDataSourceToFullList(List<GoodsSkuAttrData> source) {
        // N个集合的全组合
        List<List<String>> lists = new ArrayList<>();
        // c is the number of combinations. An attribute with no values makes it 0 and yields no
        // rows, while an empty source leaves it at 1 and yields one row with no attributes.
        int c = 1; // 组合公式
        for (int i = 0; i < source.size(); i++) {
            c *= source.get(i).getValues().size();
            lists.add(new ArrayList<String>());
        }

        for (int i = 0; i < source.size(); i++) {
            int n = source.get(i).getValues().size();
            int a = 1;
            for (int j = 0; j < i; j++) {
                a *= source.get(j).getValues().size();
            }
            // With color {R,G} and size {S,M,L}, c=6. For i=0, n=2, a=1 and d=3, giving R R R G G
            // G. For i=1, n=3, a=2 and d=1, giving S M L S M L. The rows are RS, RM, RL, GS, GM,
            // GL.
            int d = c == 0 ? 0 : c / n / a;
            for (int j = 0; j < a; j++) {
                for (int k = 0; k < n; k++) {
                    for (int l = 0; l < d; l++) {
                        lists.get(i).add(source.get(i).getValues().get(k).getGav_name());
                    }
                }
            }
        }
        List<String> ret = new ArrayList<>();
        // One array is reused for every row. This works because each row overwrites all of its
        // slots before joinAndSort reorders them.
        String[] array = new String[lists.size()];
        for (int i = 0; i < c; i++) {
            for (int j = 0; j < lists.size(); j++) {
                array[j] = lists.get(j).get(i);
            }
            // Sorting makes the key independent of attribute order, so row (R,M) becomes "MR".
            ret.add(joinAndSort(array));
        }
        return ret;
    }

    public static List<List<GoodsSkuData.AttrItem>> attrDataSourceToSkuAttrDataSource(List<GoodsSkuAttrData> source) {
        // N个集合的全组合
        List<List<String>> lists = new ArrayList<>();
        // lists2 is a parallel column of attribute ids, filled in the same loop so index i lines
        // up with the value column.
        List<List<String>> lists2 = new ArrayList<>();
        int c = 1; // 组合公式
        for (int i = 0; i < source.size(); i++) {
            c *= source.get(i).getValues().size();
            lists.add(new ArrayList<String>());
            lists2.add(new ArrayList<String>());
        }

        for (int i = 0; i < source.size(); i++) {
            int n = source.get(i).getValues().size();
            int a = 1;
            for (int j = 0; j < i; j++) {
                a *= source.get(j).getValues().size();
            }
            int d = c == 0 ? 0 : c / n / a;
            for (int j = 0; j < a; j++) {
                for (int k = 0; k < n; k++) {
                    for (int l = 0; l < d; l++) {
                        lists.get(i).add(source.get(i).getValues().get(k).getGav_name());
                        lists2.get(i).add(source.get(i).getAttr_id());
                    }
                }
            }
        }
        List<List<GoodsSkuData.AttrItem>> ret = new ArrayList<>();
        // Row i collects the i-th entry of every column, one item per attribute, in source order.
        for (int i = 0; i < c; i++) {
            ret.add(new ArrayList<GoodsSkuData.AttrItem>());
            for (int j = 0; j < lists.size(); j++) {
                GoodsSkuData.AttrItem attrItem = new GoodsSkuData.AttrItem();
                attrItem.setValue(lists.get(j).get(i));
                attrItem.setAttr_id(lists2.get(j).get(i));
                ret.get(i).add(attrItem);
            }
        }
        return ret;
    }

    /**
     * Sorts the given array in place, changing the caller's array, then concatenates the values
     * with no separator.
     */
    public static String joinAndSort(String... array) {
        Arrays.sort(array);
        StringBuffer stringBuff = new StringBuffer();
        for (String attr_value : array) {
            stringBuff.append(attr_value);
        }
        return stringBuff.toString();
    }

}
