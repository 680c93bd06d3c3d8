package com.learning.numbers.kids.toddler.common;

/**
 * Java bean for one row of the numbers table. Name, image and sound hold Android resource ids, and
 * the id holds the table row id.
 */
public class Animal {
	private int mAnimal_ID;
	private int mAnimalName;
	private int mImages;
	private int mSounds;


	public Animal() {
	}

	/**
	 * The id stays 0 here. Only rows read back from the database get a row id.
	 */
	public Animal(int anim_name, int image,
			int sound) {
		super();
		this.mAnimalName = anim_name;

		this.mImages = image;
		this.mSounds = sound;
	}

	/**
	 * @return the mAnimal_ID
	 */
	public int getAnimal_ID() {
		return mAnimal_ID;
	}

	/**
	 * @param mAnimal_ID
	 *            the mAnimal_ID to set
	 */
	public void setAnimal_ID(int mAnimal_ID) {
		this.mAnimal_ID = mAnimal_ID;
	}

	/**
	 * @return the mAnimalName
	 */
	public int getAnimalName() {
		return mAnimalName;
	}

	/**
	 * @param mAnimalName
	 *            the mAnimalName to set
	 */
	public void setAnimalName(int mAnimalName) {
		this.mAnimalName = mAnimalName;
	}

	/**
	 * @return the mImages
	 */
	public int getImages() {
		return mImages;
	}

	/**
	 * @param mImages
	 *            the mImages to set
	 */
	public void setImages(int mImages) {
		this.mImages = mImages;
	}

	/**
	 * @return the mSounds
	 */
	public int getSounds() {
		return mSounds;
	}

	/**
	 * @param mSounds
	 *            the mSounds to set
	 */
	public void setSounds(int mSounds) {
		this.mSounds = mSounds;
	}

}
