package in.punch.alert.api.v3.models.response;

import in.punch.alert.api.v2.model.company.Categories;

/**
 * An announcement type of an organisation. It has the shape of the categories the type list shows.
 */
public class AnnouncementTypesResponseModel extends Categories {
}
