/*
 * Contract for persisting data nodes by path and query key. It covers saving, merging, removing
 * and replacing records, managing per-query key sets, and recording the last update time.
 * runInTransaction takes a Callable and returns its result.
 */
package app.store;

import java.util.HashSet;
import java.util.concurrent.Callable;

import dbcore.MergeWrite;
import dbcore.NodePath;

import dbnode.DataNode;

import dbquery.QueryKey;

public interface RecordStore{
	void saveRecord(NodePath addr, DataNode main);

	void removeRecord(MergeWrite mut, NodePath addr);

	void clearRecords(QueryKey dumpTag);

	void deleteKeys(QueryKey tag, HashSet set);

	void replaceKeys(QueryKey fromTag, HashSet removedKeys, HashSet addedKeys);

	<T> T runInTransaction(Callable<T> updater);

	void setLastUpdate(long date);

	com.bumptech.glide.manager.a_2 getRecordSnapshot(QueryKey cacheTag);

	void updateRecord(QueryKey tag, DataNode main);

	void replaceRecord(MergeWrite to, NodePath addr);

	void deleteRecord(QueryKey tag);

	void insertWithTime(NodePath addr, DataNode main, long placeTime);

	void insertAt(long at, MergeWrite mut, NodePath addr);

	void flushRecord(QueryKey tag);
}
