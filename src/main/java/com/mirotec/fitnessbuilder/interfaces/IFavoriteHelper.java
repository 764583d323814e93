/*
 * Interface for adding, removing and checking a favorite, each identified by a favorite type and
 * an item id.
 */
package com.mirotec.fitnessbuilder.interfaces;

public interface IFavoriteHelper {
	public void addFavorite(int favoriteType, long itemId);
	public void deleteFavorite(int favoriteType, long itemId);
	public boolean isFavorite(int favoriteType, long itemId);

}
