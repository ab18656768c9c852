/*
 * Reads and writes the data-dictionary tables through the FinalDb handle inherited from
 * BaseDbOperation, reached through one lazily created shared instance. Three kinds of table are
 * handled: single-row tables (style, latest update time), which are wiped before each save; keyed
 * tables, which are upserted or replaced row by row; and the module config table, which is
 * replaced one subtype at a time. Queries that filter on strings pass each value through escapeSql
 * before putting it into the where clause.
 */
package com.valmefen.jobexpress.data.db.operation;

import com.valmefen.jobexpress.entity.BaseDataCheckConfigMenuEntity;
import com.valmefen.jobexpress.entity.BaseDataCheckConfigSearchEntity;
import com.valmefen.jobexpress.entity.BaseDataConfigMenuEntity;
import com.valmefen.jobexpress.entity.BaseDataConfigSearchEntity;
import com.valmefen.jobexpress.entity.BaseDataLibraryEntity;
import com.valmefen.jobexpress.entity.BaseDataStyleEntity;

import java.util.List;

public class BaseDataOperation extends BaseDbOperation{

    private static final String TAG = "BaseDataOperation";

	private static BaseDataOperation operation;

    private BaseDataOperation() {
    }

	/**
	 * Synchronized, so concurrent first calls still create one instance; the base constructor
	 * reads the FinalDb from MApplication at that moment.
	 */
	public static synchronized BaseDataOperation getInstace() {
        if (operation == null) {
        	operation = new BaseDataOperation();
        }
        return operation;
    }

	/**
	 * 清空数据字典模块配置表、数据字典模块checkbox类型配置表
	 */
	public void clearConfigMenuData(){
		finalDd.deleteAll(BaseDataCheckConfigMenuEntity.class);
		finalDd.deleteAll(BaseDataConfigMenuEntity.class);
	}
	
	/**
	 * 数据字典样式数据表-保存
	 */
	public void savaStyleData(BaseDataStyleEntity styleEntity){
		// Deleting every row first keeps this table at one row, which is why findStyleData can
		// simply take element 0.
		finalDd.deleteAll(BaseDataStyleEntity.class);
		finalDd.save(styleEntity);
	}
	
	/**
	 * 数据字典样式数据表-查询
	 */
	public BaseDataStyleEntity findStyleData(){
		List<BaseDataStyleEntity> styleEntities = finalDd.findAll(BaseDataStyleEntity.class);
		// Null or empty results both map to null, so callers need only a null check.
		if(styleEntities == null || styleEntities.size()==0){
			return null;
		}
		return styleEntities.get(0);
	}
	
	/**
	 * 获取库列表数据
	 * @return
	 */
	public List<BaseDataLibraryEntity> findAllLibraryData(){
		return finalDd.findAll(BaseDataLibraryEntity.class);
	}
	
	/**
	 * 库列表数据-保存
	 */
	public void savaLibrary(List<BaseDataLibraryEntity> libraryEntities){
		for(int i=0;i<libraryEntities.size();i++){
			BaseDataLibraryEntity entity = libraryEntities.get(i);
			// Looks the row up with the entity's name as the id: when a row is found it is
			// updated, otherwise it is inserted, so saving the same list twice adds no rows.
			BaseDataLibraryEntity dbEntity = finalDd.findById(entity.getName(), BaseDataLibraryEntity.class);
			if(dbEntity == null){
				finalDd.save(entity);
			}else{
				finalDd.update(entity);
			}
		}
	}
	
	/**
	 * 数据字典checkbox类型配置表-保存
	 */
	public void savaCheckConfigMenuData(List<BaseDataCheckConfigMenuEntity> checkConfigMenuEntities){
		for(int i=0;i<checkConfigMenuEntities.size();i++){
			BaseDataCheckConfigMenuEntity entity = checkConfigMenuEntities.get(i);
			// Deleting before saving replaces any stored copy of the same entity instead of adding
			// a second row.
			finalDd.delete(entity);
			finalDd.save(entity);
		}
	}
	
	/**
	 * 获取数据字典checkbox类型配置表数据
	 * @return
	 */
	public List<BaseDataCheckConfigMenuEntity> findAllCheckConfigMenuData() {
		return finalDd.findAll(BaseDataCheckConfigMenuEntity.class);
	}
	
	/**
	 * 数据字典模块配置表-保存
	 */
	public void savaConfigMenuBySubtype(List<BaseDataConfigMenuEntity> baseConfigMenuEntities){
		// The subtype comes from the first element only, so every entity in the list is expected
		// to share it; an empty list throws IndexOutOfBoundsException here.
		String subType = baseConfigMenuEntities.get(0).getSubtype();
		// Clears only rows of this subtype, so other subtypes saved earlier survive; e.g. saving a
		// list for subtype A leaves rows for subtype B in place.
		finalDd.deleteByWhere(BaseDataConfigMenuEntity.class, "subtype='"+escapeSql(subType)+"'");
		for(int i=0;i<baseConfigMenuEntities.size();i++){
			BaseDataConfigMenuEntity entity = baseConfigMenuEntities.get(i);
			finalDd.save(entity);
		}
	}
	
	/**
	 * 获取数据字典模块配置表数据
	 * @return
	 */
	public List<BaseDataConfigMenuEntity> findAllConfigMenuData(String subtype) {
		return finalDd.findAllByWhere(BaseDataConfigMenuEntity.class,"subtype='"+escapeSql(subtype)+"'");
	}
	
	
	/**
	 * 数据最新更新时间表-保存
	 */
	public void savaConfigSearchUpdateTime(BaseDataCheckConfigSearchEntity checkConfigSearchEntity){
		// Same single-row replace pattern as savaStyleData, which findConfigSearchUpdateTime
		// relies on.
		finalDd.deleteAll(BaseDataCheckConfigSearchEntity.class);
		finalDd.save(checkConfigSearchEntity);
	}
	
	/**
	 * 数据字典最新更新时间表-查询
	 */
	public BaseDataCheckConfigSearchEntity findConfigSearchUpdateTime(){
		List<BaseDataCheckConfigSearchEntity> checkConfigSearchEntities = finalDd.findAll(BaseDataCheckConfigSearchEntity.class);
		if(checkConfigSearchEntities== null || checkConfigSearchEntities.size()==0){
			return null;
		}
		return checkConfigSearchEntities.get(0);
	}
	
	/**
	 * 数据字典计算后实体类表-保存
	 */
	public void savaConfigSearchData(List<BaseDataConfigSearchEntity> configSearchEntities){
		// The computed search table is rebuilt from scratch on each save; an empty list leaves it
		// empty.
		finalDd.deleteAll(BaseDataConfigSearchEntity.class);
		for(int i=0;i<configSearchEntities.size();i++){
			finalDd.save(configSearchEntities.get(i));
		}
	}
	
	/**
	 * 数据字典计算后实体类表-查询
	 * @param firstType 一级菜单
	 * @param secondType 二级菜单type
	 * @return
	 */
	public List<BaseDataConfigSearchEntity> findAllConfigSearchDataByType(String firstType, String secondType) {
		// Both conditions must match: type against the first-level menu and conditionTypeEnName
		// against the second-level type.
		return finalDd.findAllByWhere(BaseDataConfigSearchEntity.class,
				"type='" + escapeSql(firstType) + "' and conditionTypeEnName='" + escapeSql(secondType) + "'");
	}
}
