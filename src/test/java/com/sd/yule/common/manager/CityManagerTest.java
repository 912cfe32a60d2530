package com.sd.yule.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.sd.yule.AccountSupport;
import com.sd.yule.R;
import com.sd.yule.ui.activity.detail.FilmDetailSupport;
import com.sd.yule.ui.activity.detail.MovieDetailAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * City: CityManager keeps the chosen city (北京 until one is stored), and the movie detail asks for that city's
 * tickets (the play tab's list by city is ThirdFrg1Test's).
 */
@RunWith(RobolectricTestRunner.class)
public class CityManagerTest {

    @Test
    public void theStoredCityIsSentByTheMovieDetail() throws Exception {
        CityManager city = CityManager.with(AccountSupport.app());
        assertFalse(city.isHasCity());
        assertEquals("北京", city.getCityName());
        city.putCityName("上海");
        assertTrue(CityManager.with(AccountSupport.app()).isHasCity());

        MovieDetailAct detail = FilmDetailSupport.open(MovieDetailAct.class, 1, "归途");
        ListView tickets = FilmDetailSupport.popupAfter(detail.findViewById(R.id.view_act_movie_detail_ticket_selection));
        assertEquals(1, tickets.getAdapter().getCount()); // 北京 has two ticket sources for this movie, 上海 one
    }
}
