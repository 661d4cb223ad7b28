/*
 * Checks that data written through the DAOs of AppDatabaseHelper's shared database can be read
 * back. Each test runs its insert and query together inside offMain, on another thread, and blocks
 * until the result arrives. One test checks top stories are filtered by date and keep their
 * fields. The other checks that the images array survives the converter, and that an empty array
 * comes back as null.
 */
package com.pelralix.sleeper.misc

import com.pelralix.sleeper.mts.room.AppDatabaseHelper
import com.pelralix.sleeper.mts.room.StoryEntity
import com.pelralix.sleeper.mts.room.TopStoryEntity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

/** I: the "daily" Room database behind AppDatabaseHelper (Room refuses the main thread, so the work runs on another). */
@RunWith(RobolectricTestRunner::class)
class RoomJobTest {

    /**
     * get() blocks the test thread until the work ends, and rethrows any failure wrapped in an
     * ExecutionException.
     */
    private fun <T> offMain(work: () -> T): T = Executors.newSingleThreadExecutor().submit<T> { work() }.get()

    @Test
    fun topStoriesAreStoredAndFoundByDate() {
        val db = AppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).appDataBase
        val found = offMain {
            // Ids 1 and 3 share date 20240101 and id 2 has 20240102, so the query should return
            // two rows. Id 2 has a null title and id 3 never sets one.
            db.topStoryDao().insert(arrayListOf(
                TopStoryEntity(1).apply { date = 20240101; image = "a.png"; title = "早安" },
                TopStoryEntity(2).apply { date = 20240102; image = "b.png"; title = null },
                TopStoryEntity(3).apply { date = 20240101; image = "c.png" }))
            db.topStoryDao().getTopStoryByDate(20240101)
        }
        // The ids are sorted because the query's row order is not asserted.
        assertEquals(listOf(1, 3), found.map { it.id }.sorted())
        assertEquals("早安", found.first { it.id == 1 }.title)
        assertEquals("c.png", found.first { it.id == 3 }.image)
    }

    @Test
    fun storiesKeepTheirImagesThroughTheConverter() {
        val db = AppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).appDataBase
        val found = offMain {
            // Story 7 has two images and story 8 has an empty array, both on date 5.
            db.storyDao().insert(arrayListOf(StoryEntity(7).apply { date = 5; images = arrayOf("x.png", "y.png") },
                StoryEntity(8).apply { date = 5; images = arrayOf() }))
            db.storyDao().getStoryByDate(5)
        }
        assertArrayEquals(arrayOf("x.png", "y.png"), found.first { it.id == 7 }.images)
        // The test expects the empty array to be read back as null, not as an empty array.
        assertEquals(null, found.first { it.id == 8 }.images)
    }
}
