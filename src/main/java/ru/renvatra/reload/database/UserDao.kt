/*
 * Room data-access interface for the User table, which the code treats as holding a single user.
 * The reads and the vip update take no filter, so they touch every row. item() returns null when
 * the table is empty.
 */
package ru.renvatra.reload.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import ru.renvatra.reload.models.User

@Dao
interface UserDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(user: User)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(users: List<User>)

    @Query("SELECT * FROM User")
    fun userFlow(): Flow<User>

    @Query("SELECT * FROM User")
    fun item(): User?

    @Query("UPDATE User SET vip = :vip")
    fun update(vip: Boolean)

    @Query("DELETE FROM User")
    suspend fun delete()

    @Query("SELECT EXISTS (SELECT 1 FROM User)")
    fun isNotEmpty(): Boolean

}
