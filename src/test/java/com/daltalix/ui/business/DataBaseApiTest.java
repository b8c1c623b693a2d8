package com.daltalix.ui.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.daltalix.ui.vo.DevAdsVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The records of installed ads, as InstallScoreTask, InstallScoreThread and the wall keep them. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseApiTest {

	private static DevAdsVo ad(int appid, String pack) {
		DevAdsVo ad = new DevAdsVo();
		ad.setSoftID(appid);
		ad.setSoftName("app " + appid);
		ad.setSoftPack(pack);
		ad.setSoftScore("100");
		ad.setSignid("7");
		ad.setSignMess("open it");
		ad.setSignmark(1);
		ad.setSignType(1);
		ad.setInstalled(1);
		ad.setScoreType(1);
		ad.setSoftGetScoreId(501001);
		return ad;
	}

	@Test
	public void insertSelectAndUpdateAnInstallRecord() {
		Context context = RuntimeEnvironment.getApplication();
		DataBaseApi db = ImageApiProvider.DataBaseProvider.getInstance(context);
		assertTrue(db.insertAd(ad(1001, "com.adstub.offer.starmatch")) > 0);
		assertTrue(db.insertAd(ad(1002, "com.adstub.offer.ledger")) > 0);

		List<DevAdsVo> rows = db.select("appid=?", new String[] { "1001" });
		assertEquals(1, rows.size());
		DevAdsVo row = rows.get(0);
		assertEquals(1001, row.getSoftID());
		assertEquals("com.adstub.offer.starmatch", row.getSoftPack());
		assertEquals("100", row.getSoftScore());
		assertEquals("7", row.getSignid());
		assertEquals("open it", row.getSignMess());
		assertEquals(1, row.getSignmark());
		assertEquals(1, row.getSignType());
		assertEquals(1, row.getInstalled());
		assertEquals(1, row.getScoreType());
		assertEquals(501001, row.getSoftGetScoreId());
		assertEquals(0, row.getSoftScoreState());
		assertEquals(2, db.select(null, null).size());

		// Scored: the state changes on its row only.
		row.setSoftScoreState(1);
		assertEquals(1, db.update(row));
		assertEquals(1, db.select("appid=?", new String[] { "1001" }).get(0).getSoftScoreState());
		assertEquals(0, db.select("appid=?", new String[] { "1002" }).get(0).getSoftScoreState());
		assertEquals(0, db.update(ad(1009, "com.none")));
		// A where clause the table cannot answer gives no rows.
		assertTrue(db.select("nosuchcolumn=?", new String[] { "1" }).isEmpty());
	}
}
