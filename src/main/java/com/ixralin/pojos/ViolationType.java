package com.ixralin.pojos;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/**
 * A violation type as the server lists it. Rows of its Room table are the types the user chose as
 * notification filters. Lombok generates accessors without the m prefix (getViolationId()).
 */
@Data
@Entity(tableName = "selected_violation_types")
public class ViolationType implements Serializable {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "violationId")
    @SerializedName("violationId")
    Integer mViolationId;

    @ColumnInfo(name = "violationName")
    @SerializedName("violationName")
    String mViolationName;
}
