/*
 * Checks rules that need no screen flow: which user types count as customer or seller, when the
 * category list gets filled, and how two adapters format price and earning text. parse reads
 * lenient JSON with the app's own Gson. bind creates and binds the holder at position 0 and
 * returns one of its texts.
 */
package com.proj.eventmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.proj.eventmanager.adapter.HotServicesAdapter;
import com.proj.eventmanager.adapter.MyBusinessEventsAdapter;
import com.proj.eventmanager.model.response.HotServicesResponse;
import com.proj.eventmanager.model.response.MyBusinessEventsResponse;
import com.proj.eventmanager.utility.Utility;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RulesTest extends AppTest {

    /**
     * Using Utility's Gson means the model classes are filled the same way the app fills them.
     */
    static <T> T parse(String json, Class<T> type) {
        return Utility.getGson().fromJson(json, type);
    }

    static String bind(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, int textView) {
        // The app theme is set before inflating, and the holder is created in a throwaway
        // FrameLayout parent. Only position 0 is ever bound.
        RuntimeEnvironment.getApplication().setTheme(R.style.AppTheme);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        return ((TextView) holder.itemView.findViewById(textView)).getText().toString();
    }

    @Test
    public void userTypesPickTheDashboardsTiles() throws Exception {
        // Type "C" counts as a customer, "S" as a seller, and "B" as neither.
        login("c", "C");
        assertTrue(Utility.isCustomer());
        assertFalse(Utility.isSeller());
        login("s", "S");
        assertFalse(Utility.isCustomer());
        assertTrue(Utility.isSeller());
        login("b", "B");
        assertFalse(Utility.isCustomer());
        assertFalse(Utility.isSeller());
    }

    @Test
    public void theCategoryListIsEmptyUntilFetchedThenKept() {
        // The list is empty until fetched. After loading, category 1 is "Photography" with unit
        // "hour".
        assertEquals(0, Utility.getCategoryList().size());
        loadCategories();
        assertEquals("Photography", Utility.getCategoryList().get(0).getName());
        assertEquals("hour", Utility.getCategoryList().get(0).getUnit());
    }

    @Test
    public void priceAndEarningTextsShowQuantitiesOnlyAboveOne() {
        loadCategories();
        HotServicesResponse.HotService hot = parse("{service_name:'Shoot', cat_id:1, rate:80, units:1, average_rating:4.5}", HotServicesResponse.HotService.class);
        // With units 1, no quantity is shown: rate 80 gives "ILS 80 per hour".
        assertEquals("ILS 80 per hour", bind(new HotServicesAdapter(null, Arrays.asList(hot), null), R.id.tvDescription));

        MyBusinessEventsResponse.BusinessEvent booking = parse("{name:'Party', service:{cat_id:2}, owner:{name:'Maya', mobile:'555', country_code:'972'},"
                + " sub_appointment:{date:'2027-01-02', required_qty:1, rate:25, units:2}}", MyBusinessEventsResponse.BusinessEvent.class);
        // 1 × 25 / 2 = 12.5, which is shown as 12. Because required_qty is 1, no quantity prefix
        // comes before the earning.
        assertEquals("Earning: ILS 12", bind(new MyBusinessEventsAdapter(null, Arrays.asList(booking), null), R.id.tvAction));
    }
}
