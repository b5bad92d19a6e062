/*
 * Wraps an ORMLite RuntimeExceptionDao for Contacts rows, taken from the DatabaseHelper once at
 * construction and shared by every method. Most lookups and single-column writes are keyed on the
 * contactid column. deleteByJid, updateStatus and createOrUpdate first read the stored row by JID
 * and then decide whether and how to write. The status, mute, starred and background updates use
 * UpdateBuilder queries that change that one column on every row with the given contactid. Methods
 * built on checked-exception APIs catch the error, print or log it, and return 0 instead of
 * throwing.
 */
package com.bravevel.bravevel.base.orm.logic;

import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Contacts;

import java.sql.SQLException;
import java.util.List;

public class ContactLogic {

    private DatabaseHelper helper = null;

    /**
     * Assigned in the constructor from helper.getContactDao() and used by every method; its id
     * type is String.
     */
    RuntimeExceptionDao<Contacts, String> dao;

    public ContactLogic(DatabaseHelper helper) {
        this.helper = helper;

        dao = helper.getContactDao();
    }

    public int delete(Contacts dto) {
        Log.d("ContactsORM", "orm deleted Contacts:" + dto.getId());
        // Deletes by the DTO's identity and returns the number of rows removed.
        return dao.delete(dto);
    }

    public int deleteByJid(String jid) {
        Contacts dto = this.selectByJid(jid);
        // Only the first row found for the JID is deleted; when no row exists, it returns 0
        // without a delete call.
        return dto == null ? 0:this.delete(dto);
    }

    public int update(Contacts dto) {
        Log.d("ContactsORM", "orm updated Contacts:" + dto.getId());
        return dao.update(dto);
    }

    public int clear() {
        // Loads every row into memory and deletes them one at a time, so the sum equals the rows
        // actually removed.
        List<Contacts> list = dao.queryForAll();
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            count += dao.delete(list.get(i));
        }
        return count;
    }

	/**
	 * 按允许的状态迁移更新联系人状态
	 *
	 * @param dto
	 * @return 影响行数
	 */
	public int updateStatus(Contacts dto) {
		
		// Stays 0 when the requested transition is not listed below, or when the write matches no
		// row.
		int result = 0 ;
		
		//查询联系人原始数据
		Contacts orignal = this.selectByJid(dto.getContactid());
		
		// The outer switch is on the stored status and the inner one on the requested status; only
		// listed pairs reach updateStatusInternal. Example: stored 4 and requested 2 match no
		// inner case, so nothing is written and 0 is returned, while stored 3 and requested 2 are
		// written. A stored status outside 0 to 5 also returns 0.
		switch(orignal.getStatus()){
			case 0:
				//陌生人可以变成下列五种类型
				//1 原始联系人   不应该是陌生人
				//2 发送请求
				//3 接收请求
				//4 拒绝别人的好友请求.
				//5 将好友设为黑名单.
				switch(dto.getStatus()){
				// Case 1 has no statements or break, so a request for status 1 falls through and
				// is written like 2 to 5.
				case 1:
					//  原始联系人   不应该是陌生人
				case 2:
				case 3:
				case 4:
				case 5:
					result = this.updateStatusInternal(dto);
					break;
				}
				break;
			case 1:
				//原始联系人
				switch(dto.getStatus()){
				case 2:
				case 3:
				case 4:
					result = this.updateStatusInternal(dto);
					break;
				}
				break;
			case 2:
				//发送了请求
				switch(dto.getStatus()){
				case 3:
				case 4:
					result = this.updateStatusInternal(dto);
					break;
				}
				break;
				
			case 3:
				//收到了请求
				switch(dto.getStatus()){
				case 2:
				case 4:
					result = this.updateStatusInternal(dto);
					break;
				}
				break;
			case 4:
				//被拒绝
				switch(dto.getStatus()){
				case 0:
				case 1:
					result = this.updateStatusInternal(dto);
					break;
				}
				break;
				
			case 5:
				//黑名单
				switch(dto.getStatus()){
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
					result = this.updateStatusInternal(dto);
					break;
				}
				break;
		}
		return result;
	}

	private int updateStatusInternal(Contacts dto) {
		
		int effectCount = 0 ;
		UpdateBuilder<Contacts, String> ub = this.dao.updateBuilder();
		try {
			// Changes only the status column, on every row with this contactid, and leaves the
			// stored row's other fields as they are; a SQLException leaves the count at 0.
			ub.where().eq("contactid", dto.getContactid());
			ub.updateColumnValue("status", dto.getStatus());
			effectCount = ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return effectCount;
	}

	/**
     * 插入联系人信息
     *
     * @param dto
     * @return 影响行数
     */
    public int create(Contacts dto) {
        int result = 0;
        try {
            // Any exception from the insert is printed and reported as 0 rather than thrown, which
            // is what lets createList keep going.
            result = dao.create(dto);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 查询联系人by JID
     *
     * @param dto
     * @return 联系人
     */
    public List<Contacts> selectByJid(Contacts dto) {
        // Returns every row with this contactid, possibly an empty list; createOrUpdate relies on
        // its size for the existence check.
        return dao.queryForEq("contactid", dto.getContactid());
    }

    /**
     * 查询联系人by JID
     *
     * @param contactId
     * @return 联系人
     */
    public Contacts selectByJid(String contactId) {
        //查询数据库
        List<Contacts> l = dao.queryForEq("contactid", contactId);
        Contacts dto = null;
        // When several rows share the JID, the first one returned is used; null means there is no
        // match.
        if(l != null && l.size() > 0){
            dto = l.get(0);
        }
        return dto;
    }

    /**
     * 插入联系人信息列表
     *
     * @param result
     * @return 影响行数
     */
    public int createList(Contacts[] result) {
        int i = 0;
        // Each element is inserted on its own; a failed insert adds 0 and the loop continues, so
        // the total can be less than the array length.
        for (Contacts mdl : result) {
            i += this.create(mdl);
        }
        return i;
    }

    /**
     * 查询所有联系人
     *
     * @return List<Contacts>
     */
    public List<Contacts> queryAll() {
        return dao.queryForAll();
    }

    /**
     * 更新/创建朋友信息
     * 更新条件为：朋友JID
     *
     * @param dto
     * @return 影响行数
     */
    public int createOrUpdate(Contacts dto) {
        int result = 0;
        List<Contacts> list = selectByJid(dto);

        // An existing row is merged and updated; otherwise dto is inserted as a new row.
        if (list.size() > 0) {
            Contacts orignal = list.get(0);
            if(dto.getStatus() != orignal.getStatus()){
            	// A stored 1 is not replaced by an incoming 0: the stored status stays 1. Example:
            	// stored 1 and incoming 0 keep 1, while stored 1 and incoming 3 become 3.
            	if((1==orignal.getStatus())&&(0==dto.getStatus())){
            		//自己本身就是自己公司的原始成员，所以应该设置自己是自己原来公司的原始成员
            		orignal.setStatus(1);
            	}else{
            		orignal.setStatus(dto.getStatus());
            	}
            }
            if(dto.getStarred() != orignal.getStarred()){
            	orignal.setStarred(dto.getStarred());
            }
            if(dto.getMute() != orignal.getMute()){
            	orignal.setMute(dto.getMute());
            }
            if(dto.getBlack() != orignal.getBlack()){
            	orignal.setBlack(dto.getBlack());
            }
            
            // Only status, starred, mute and black are merged; the stored row's other fields are
            // written back unchanged.
            result = this.update(orignal);
        } else {
            result = this.create(dto);
        }

        return result;
    }

    /**
     * 更新联系人免打扰状态
     *
     * @param from
     * @param isMute
     * @return 影响行数
     */
    public int updateMute(String from, int isMute) {
        int result = 0;
        UpdateBuilder<Contacts, String> ub = dao.updateBuilder();
        try {
            // Sets mute on every row with this contactid and returns 0 when none match or the
            // query throws.
            ub.where().eq("contactid", from);
            ub.updateColumnValue("mute", isMute);
            result = ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 更新联系人星标状态
     *
     * @param from
     * @param isStarred
     * @return 影响行数
     */
    public int updateStarred(String from, int isStarred) {
        int result = 0;
        UpdateBuilder<Contacts, String> ub = dao.updateBuilder();
        try {
            // Works the same way as updateMute, but on the starred column.
            ub.where().eq("contactid", from);
            ub.updateColumnValue("starred", isStarred);
            result = ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 修改背景
     *
     * @param dto
     * @return 影响行数
     */
    public int updateBackgroudImage(Contacts dto) {
        UpdateBuilder<Contacts, String> ub = this.dao.updateBuilder();
        int result = 0;
        try {
            ub.where().eq("contactid", dto.getContactid());
            ub.updateColumnValue("background", dto.getBackground());
            result = ub.update();
        } catch (SQLException e) {
            // Unlike the other update methods, this one sends the failure to the Android log with
            // the contact id.
            Log.e("ContactsORM", "orm update background failed:" + dto.getContactid(), e);
        }
        return result;
    }
}
