package com.solvalix.resmanager.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.solvalix.resmanager.bean.ResImageBean;
import com.solvalix.resmanager.constant.Define;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResDBServiceTest {

    private static ResImageBean image(String resId, boolean isNew) {
        ResImageBean bean = new ResImageBean();
        bean.setResId(resId);
        bean.setRestype(Define.ResType.JIGTEMP.toString());
        bean.setFiletype("zip");
        bean.setBatchId("b1");
        bean.setNewRes(isNew);
        return bean;
    }

    @Test
    public void rowsAreInsertedUpdatedListedAndKeepTheirNewFlag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResDBService db = ResDBService.getInstance(app);
        ResImageBean fresh = image("11", true);
        ResImageBean old = image("12", false);
        db.insertResImage(fresh);
        db.insertResImage(old);

        assertEquals(2, db.getUnDownloadResList().size());
        assertTrue(db.getResImageByResId("11").isNewRes());
        assertFalse(db.getResImageByResId("12").isNewRes());

        fresh.set_path(fresh.createPath());
        db.updateResImage(fresh);
        List<ResImageBean> done = db.getDownloadedResList(Define.ResType.JIGTEMP);
        assertEquals(1, done.size());
        assertEquals("11", done.get(0).getResId());
        assertTrue(done.get(0).resPath().contains("/.FotoShakeRes/.res/JIGTEMP/11"));
        assertEquals(2, db.getCountOfBatchId("b1", Define.ResType.JIGTEMP.toString()));
    }
}
