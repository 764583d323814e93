/*
 * Carries one exercise image of a workout, with its display text, flags and two lists of
 * SuggestedReps, and can be sent across components as a Parcelable. writeToParcel and CREATOR must
 * read and write the fields in the same order. isTemp and playAnimation are not written, so an
 * unparceled instance has both set to false.
 */
package com.mirotec.fitnessbuilder.workout_builder;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Is used to store information about a workout image
 * 
 */
public class SelectedImage implements Parcelable, Cloneable {

	public static final String INTENT_KEY = "com.mirotec.fitnessbuilder.workout_builder.SelectedImages";
	public boolean isTemp;
	/**
	 * An id of -1 and a type of -1 mark values that were never set, because only the constructors
	 * assign them.
	 */
	public long id = -1;
	public String image;
	/**
	 * Name.buildImageList treats type 1 as a shared or custom image and every other type as a
	 * static image.
	 */
	public int type = -1;
	public boolean playAnimation = false;
	public boolean isMale = true;
	public boolean isTrackable = true;
	public boolean isValid = true;
	public String video;
	public String title;
	public String bodyPart;
	public String bodyColor;
	public String bodyLogo;
	public String tip;
	public ArrayList<SuggestedReps> suggestedReps;
	public ArrayList<SuggestedReps> currentReps;
	public boolean isShared;

	/**
	 * Package-private and the only constructor that sets isTemp. The text fields stay null.
	 */
	SelectedImage(long id, String imageName, int type, boolean isTemp) {
		this.id = id;
		this.image = imageName;
		this.isTemp = isTemp;
		this.type = type;
	}

	public SelectedImage(long id, String imageName, int type, String title,
			String tip, String video, String bodyPart, String bodyColor,
			String bodyLogo) {
		this.id = id;
		this.image = imageName;
		this.title = title;
		this.type = type;
		this.video = video;
		this.bodyPart = bodyPart;
		this.bodyColor = bodyColor;
		this.bodyLogo = bodyLogo;
		this.tip = tip;
	}

	private SelectedImage() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here is the wire format. Changing it or adding a field means changing
		// createFromParcel to match.
		dest.writeLong(id);
		dest.writeString(image);
		dest.writeInt(type);
		// Booleans travel as 1 or 0 and are read back by comparing with 1.
		dest.writeInt(isMale ? 1 : 0);
		dest.writeInt(isValid ? 1 : 0);
		dest.writeString(video);
		dest.writeString(title);
		dest.writeString(bodyPart);
		dest.writeString(bodyColor);
		dest.writeString(bodyLogo);
		dest.writeString(tip);
		dest.writeTypedList(suggestedReps);
		dest.writeTypedList(currentReps);
		dest.writeInt(isTrackable ? 1 : 0);
		dest.writeInt(isShared ? 1 : 0);
	}

	public static final Parcelable.Creator<SelectedImage> CREATOR = new Parcelable.Creator<SelectedImage>() {
		public SelectedImage createFromParcel(Parcel in) {
			SelectedImage selectedImage = new SelectedImage();
			selectedImage.id = in.readLong();
			selectedImage.image = in.readString();
			selectedImage.type = in.readInt();
			selectedImage.isMale = in.readInt() == 1 ? true : false;
			selectedImage.isValid = in.readInt() == 1 ? true : false;
			selectedImage.video = in.readString();
			selectedImage.title = in.readString();
			selectedImage.bodyPart = in.readString();
			selectedImage.bodyColor = in.readString();
			selectedImage.bodyLogo = in.readString();
			selectedImage.tip = in.readString();
			// Each list is created fresh before readTypedList fills it, so an unparceled instance
			// never has a null reps list.
			selectedImage.suggestedReps = new ArrayList<SuggestedReps>();
			in.readTypedList(selectedImage.suggestedReps,
					SuggestedReps.CREATOR);
			selectedImage.currentReps = new ArrayList<SuggestedReps>();
			in.readTypedList(selectedImage.currentReps,
					SuggestedReps.CREATOR);
			selectedImage.isTrackable = in.readInt() == 1 ? true : false;
			selectedImage.isShared = in.readInt() == 1 ? true : false;
			return selectedImage;
		}

		public SelectedImage[] newArray(int size) {
			return null;
		}
	};

	@Override
	public SelectedImage clone() {
		// Copies field by field through the private constructor. The two reps lists are assigned
		// by reference, so the copy and the original share them. isTemp and playAnimation keep
		// their defaults.
		SelectedImage si = new SelectedImage();
		si.id = id;
		si.image = image;
		si.type = type;
		si.video = video;
		si.title = title;
		si.bodyPart = bodyPart;
		si.bodyColor = bodyColor;
		si.bodyLogo = bodyLogo;
		si.tip = tip;
		si.isMale = isMale;
		si.isValid = isValid;
		si.isTrackable = isTrackable;
		si.isShared = isShared;
		si.suggestedReps = suggestedReps;
		si.currentReps = currentReps;
		return si;
	}
}
