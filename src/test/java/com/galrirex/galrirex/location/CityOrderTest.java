package com.galrirex.galrirex.location;

import static org.junit.Assert.assertEquals;

import com.brarero.util.DivisionVO;
import com.galrirex.galrirex.util.PinyinComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The city list of LocationActivity is sorted by the first letter of the pinyin, blanks first. */
public class CityOrderTest {

    private static DivisionVO city(String name, String pinyin) {
        return new DivisionVO("0", "0", name, name, "0", 0, 2, pinyin);
    }

    @Test
    public void citiesSortByFirstPinyinLetterWithBlankFirst() {
        List<DivisionVO> list = new ArrayList<>(Arrays.asList(
                city("长沙市", "changshashi"), city("北京市", "beijingshi"),
                city("空", " "), city("安庆市", "anqingshi"), city("保定市", "baodingshi")));
        Collections.sort(list, new PinyinComparator());
        StringBuilder order = new StringBuilder();
        for (DivisionVO vo : list) {
            order.append(vo.getName()).append(',');
        }
        // stable sort: 北京 and 保定 share the letter B and keep their order
        assertEquals("空,安庆市,北京市,保定市,长沙市,", order.toString());
    }
}
