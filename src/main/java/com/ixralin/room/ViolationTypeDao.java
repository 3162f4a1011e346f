/*
 * Room queries for the selected violation types: read them all sorted by violationId, insert or
 * replace one, delete one.
 */
package com.ixralin.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ixralin.pojos.ViolationType;

import java.util.List;

/**
 * The violation types chosen as notification filters, by id.
 */
@Dao
public interface ViolationTypeDao {

    @Query("SELECT * FROM selected_violation_types ORDER BY violationId")
    List<ViolationType> getSelectedViolationTypes();

    /**
     * REPLACE makes inserting an already selected id overwrite its row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ViolationType violationType);

    @Delete
    void delete(ViolationType violationType);
}
