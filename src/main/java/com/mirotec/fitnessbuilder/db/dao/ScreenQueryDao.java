/*
 * Inherits every query and mapping from ScreenDao and adds no members.
 */
package com.mirotec.fitnessbuilder.db.dao;

public class ScreenQueryDao extends ScreenDao {
}
