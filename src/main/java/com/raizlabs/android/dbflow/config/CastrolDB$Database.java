/*
 * Registers the app's DBFlow database "CastrolDB", which holds five model classes. Each is mapped
 * to this definition in the holder, given a table name for lookup and given its adapter. Schema
 * migrations are grouped in lists keyed by target version 2, 3 and 4. Foreign keys, consistency
 * checks and backup are all switched off.
 */
package com.raizlabs.android.dbflow.config;

import com.ixralin.data.AddressBookModel;
import com.ixralin.data.AddressBookModel$Adapter;
import com.ixralin.data.AppDatabase;
import com.ixralin.data.MessageModel;
import com.ixralin.data.MessageModel$Adapter;
import com.ixralin.data.MessagesContactModel;
import com.ixralin.data.MessagesContactModel$Adapter;
import com.ixralin.data.Migration2;
import com.ixralin.data.Migration3NotificationModel;
import com.ixralin.data.Migration3VehicleModel;
import com.ixralin.data.Migration4NotificationModel;
import com.ixralin.data.NotificationModel;
import com.ixralin.data.NotificationModel$Adapter;
import com.ixralin.data.VehicleModel;
import com.ixralin.data.VehicleModel$Adapter;
import com.raizlabs.android.dbflow.sql.migration.Migration;

import java.util.ArrayList;
import java.util.List;

public final class CastrolDB$Database extends BaseDatabaseDefinition {

  public CastrolDB$Database(DatabaseHolder holder) {
    holder.putDatabaseForTable(VehicleModel.class, this);
    holder.putDatabaseForTable(MessageModel.class, this);
    holder.putDatabaseForTable(NotificationModel.class, this);
    holder.putDatabaseForTable(MessagesContactModel.class, this);
    holder.putDatabaseForTable(AddressBookModel.class, this);

    // DBFlow runs the lists for every version above the stored one up to getDatabaseVersion, in
    // ascending order, so an upgrade from 2 to 4 runs key 3 then key 4.
    List<Migration> migration2migrations = new ArrayList<>();
    migrationMap.put(2, migration2migrations);
    migration2migrations.add(new Migration2());
    
    List<Migration> migration3migrations = new ArrayList<>();
    migrationMap.put(3, migration3migrations);
    // Within one version the list order is the run order: the notification migration runs before
    // the vehicle one.
    migration3migrations.add(new Migration3NotificationModel());
    migration3migrations.add(new Migration3VehicleModel());
    
    List<Migration> migration4migrations = new ArrayList<>();
    migrationMap.put(4, migration4migrations);
    migration4migrations.add(new Migration4NotificationModel());

    // Each model needs all three entries; the table name string maps back to the class when DBFlow
    // resolves a table by name.
    models.add(VehicleModel.class);
    modelTableNames.put("VehicleModel", VehicleModel.class);
    modelAdapters.put(VehicleModel.class, new VehicleModel$Adapter());

    models.add(MessageModel.class);
    modelTableNames.put("MessageModel", MessageModel.class);
    modelAdapters.put(MessageModel.class, new MessageModel$Adapter());

    models.add(NotificationModel.class);
    modelTableNames.put("NotificationModel", NotificationModel.class);
    modelAdapters.put(NotificationModel.class, new NotificationModel$Adapter());

    models.add(MessagesContactModel.class);
    modelTableNames.put("MessagesContactModel", MessagesContactModel.class);
    modelAdapters.put(MessagesContactModel.class, new MessagesContactModel$Adapter());

    models.add(AddressBookModel.class);
    modelTableNames.put("AddressBookModel", AddressBookModel.class);
    modelAdapters.put(AddressBookModel.class, new AddressBookModel$Adapter());
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final String getDatabaseName() {
    return "CastrolDB";
  }

  @Override
  public final int getDatabaseVersion() {
    // DBFlow compares this version with the stored one to decide whether to upgrade and which
    // migration keys to run. It is the highest migration key, so every registered migration runs.
    return AppDatabase.VERSION;
  }
}
