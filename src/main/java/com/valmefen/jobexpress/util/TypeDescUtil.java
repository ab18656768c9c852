/*
 * Turns a type ID string into the description of the Template constant whose ID matches it,
 * checking ten constants in a fixed order and returning an empty string when none match.
 */
package com.valmefen.jobexpress.util;

import com.valmefen.jobexpress.enums.Template;

/**
 * 根据信息公开的类型ID获取类型描述
 */
public class TypeDescUtil {

	public static String getTypeDescByIdType(String idType) {
		// The first match wins; equals is called on each constant's ID with idType as the
		// argument, so a null idType matches nothing and ends at "".
		return Template.JOB.getIdType().equals(idType) ?  Template.JOB.getDesc() 
				: Template.TEACHIN.getIdType().equals(idType) ? Template.TEACHIN.getDesc() 
				: Template.JOBFAIR.getIdType().equals(idType) ? Template.JOBFAIR.getDesc()
				:Template.CAMPUS.getIdType().equals(idType) ? Template.CAMPUS.getDesc()
				:Template.GUIDE.getIdType().equals(idType) ? Template.GUIDE.getDesc()
				:Template.LECTURE.getIdType().equals(idType) ? Template.LECTURE.getDesc()
				:Template.ARITICLE.getIdType().equals(idType) ? Template.ARITICLE.getDesc()
				:Template.NEWS.getIdType().equals(idType) ? Template.NEWS.getDesc()
				:Template.INQUIRYS.getIdType().equals(idType) ? Template.INQUIRYS.getDesc()
				:Template.TESSERA.getIdType().equals(idType) ? Template.TESSERA.getDesc() : "";
	}
}
