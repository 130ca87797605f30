package de.solraria.workshop.container;

/**
 * Description of an item that user can see in the shop
 * 
 */
public class ShopItem {

	/**
	 * Price of the feature with currency
	 */
	private String price;

	/**
	 * Feature name
	 */
	private String featureName;

	/**
	 * Feature description
	 */
	private String shortDescription;

	/**
	 * Feature description in text form
	 */
	private String longDescription;

	/**
	 * Ids for the images that describes the feature
	 */
	private int[] detailImagesIds;

	/**
	 * Resource id of the icon of the item
	 */
	private int featureImageResId;

	/**
	 * SKU of the item that has been added on the Play store
	 */
	private String itemSKU;
	
	/**
	 * True if the feature is already owned by the user
	 */
	private boolean isOwned = false;
	
	/**
	 * The activity that provides the feature.
	 */
	private Class<?> activityForTheFeature;

	/**
	 * Constructor of new Shop item
	 * 
	 * @param featureImageResId
	 *            Resource id of the icon of the item
	 * @param featureName
	 *            Feature name
	 * @param shortDescription
	 *            Feature description
	 * @param price
	 *            Price of the feature with currency
	 * @param longDescription
	 *            Feature description in text form
	 * @param detailImagesIds
	 *            Ids for the images that describes the feature
	 * @param itemSKU
	 *            SKU of the item that has been added on the Play store
	 * @param activityForTheFeature
	 *            The activity that provides the feature
	 */
	public ShopItem(int featureImageResId, String featureName,
			String shortDescription, String price, String longDescription,
			int[] detailImagesIds, String itemSKU, Class<?> activityForTheFeature) {
		super();
		
		this.featureImageResId = featureImageResId;
		this.featureName = featureName;
		this.shortDescription = shortDescription;
		this.price = price;
		this.longDescription = longDescription;
		// The array is stored as given, not copied, so changes by the caller show through.
		setDetailImagesIds(detailImagesIds);
		this.itemSKU = itemSKU;
		this.activityForTheFeature = activityForTheFeature;
	}

	public String getFeatureName() {
		return featureName;
	}

	public void setFeatureName(String featureName) {
		this.featureName = featureName;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public int getFeatureImageResId() {
		return featureImageResId;
	}

	public void setFeatureImageResId(int featureImageResId) {
		this.featureImageResId = featureImageResId;
	}

	/**
	 * Returns the internal array itself, not a copy.
	 */
	public int[] getDetailImagesIds() {
		return detailImagesIds;
	}

	public void setDetailImagesIds(int[] detailImagesIds) {
		this.detailImagesIds = detailImagesIds;
	}

	public String getItemSKU() {
		return itemSKU;
	}

	/**
	 * Starts false; only setOwned changes it.
	 */
	public boolean isOwned() {
		return isOwned;
	}

	public void setOwned(boolean isOwned) {
		this.isOwned = isOwned;
	}

	public Class<?> getActivityForTheFeature() {
		return activityForTheFeature;
	}

	public void setActivityForTheFeature(Class<?> activityForTheFeature) {
		this.activityForTheFeature = activityForTheFeature;
	}

}
