/*
 * Checks the push store against the local database after ObjectBoxManager.init. The test branches
 * on whether boxStore opened. If it did, a push is written, read back by the id that put returns,
 * and removed. If it did not, both the push box and the certificate box must be null.
 */
package com.brivonia.talk

import com.melrenia.des.common.model.AliPushBean
import db.CertRepository
import db.ObjectBoxManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import store.PushStore

@RunWith(RobolectricTestRunner::class)
class ObjectBoxStoreTest {
    @Test
    fun keepsAPushWhereTheStoreOpensAndGivesNullBoxesWhereItCannot() {
        ObjectBoxManager.init(RuntimeEnvironment.getApplication())
        val box = PushStore.pushBox()
        // The branch follows the store's own state, so one test covers machines with and without
        // the native library.
        if (ObjectBoxManager.boxStore != null) {
            assertNotNull(box)
            box!!.removeAll()
            val push = AliPushBean().apply { wwyy = "{\"type\":\"msg\",\"orderNo\":\"A1\"}" }
            // put returns the new id and also writes it into the bean, which the next assertions
            // check along with the stored text.
            val id = box.put(push)
            assertTrue(id > 0)
            assertEquals(id, push.id)
            assertEquals("{\"type\":\"msg\",\"orderNo\":\"A1\"}", box.get(id).wwyy)
            box.removeAll()
            assertEquals(0, box.count())
        } else {
            // No native library for this machine (e.g. Linux on Arm): every box is null.
            assertNull(box)
            assertNull(CertRepository.certBox())
        }
    }
}
