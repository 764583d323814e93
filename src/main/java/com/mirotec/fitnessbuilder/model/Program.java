/*
 * Models a program section in a tree: each section holds child Program subsections plus lists of
 * Plan products and WorkoutEntity workouts. These are parcelled recursively after TimedEntry's own
 * state. getProductLinks and getWorkoutLinks flatten those lists into link records keyed by the
 * section id, and getColor turns the stored hex string into an Android color int. Category is a
 * fixed table pairing category ids with indexes 0 to 7.
 */
package com.mirotec.fitnessbuilder.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Program extends TimedEntry {

    public static final Parcelable.Creator<Program> CREATOR = new Parcelable.Creator<Program>() {
        public Program createFromParcel(Parcel source) {
            return new Program(source);
        }

        public Program[] newArray(int size) {
            return new Program[size];
        }
    };

    public final long sectionId;
    public final String name;
    public final String colorHex;
    public final long parentSectionId;
    public final boolean isRootSection;
    public final List<Plan> products;
    public final List<WorkoutEntity> workouts;
    public final List<Program> subsections;

    /**
     * The three lists are taken from the builder by reference.
     */
    public Program(ProgramBuilder builder) {
        super(builder);
        this.sectionId = builder.sectionId;
        this.name = builder.name;
        this.colorHex = builder.colorHex;
        this.parentSectionId = builder.parentSectionId;
        this.isRootSection = builder.isRootSection;
        this.subsections = builder.subsections;
        this.products = builder.products;
        this.workouts = builder.workouts;
    }

    /**
     * Subsections are read with Program.CREATOR, so nested sections rebuild recursively. The three
     * lists must be read in the order writeToParcel writes them: subsections, products, workouts.
     */
    public Program(Parcel source) {
        super(source);
        this.sectionId = source.readLong();
        this.name = source.readString();
        this.colorHex = source.readString();
        this.parentSectionId = source.readLong();
        this.isRootSection = source.readByte() > 0;
        this.subsections = source.createTypedArrayList(Program.CREATOR);
        this.products = source.createTypedArrayList(Plan.CREATOR);
        this.workouts = source.createTypedArrayList(WorkoutEntity.CREATOR);
    }

    /**
     * Builds one link per Plan, pairing this section's sectionId with the plan's serverId, and
     * returns an empty list when products is null. Example: sectionId 5 with two plans gives two
     * links, both with programId 5.
     */
    public List<ProgramExerciseLink> getProductLinks() {
        List<ProgramExerciseLink> links = new ArrayList<>();
        if (products != null) {
            for (Plan planned : products) {
                links.add(new ProgramExerciseLink.ProgramExerciseLinkBuilder()
                        .setProgramId(sectionId)
                        .setExerciseId(planned.serverId)
                        .build());
            }
        }
        return links;
    }

    /**
     * Builds one link per workout, using each WorkoutEntity's serverId as the tag name under this
     * sectionId. A null workouts list gives an empty list.
     */
    public List<ProgramTagLink> getWorkoutLinks() {
        List<ProgramTagLink> links = new ArrayList<>();
        if (workouts != null) {
            for (WorkoutEntity plannedTag : workouts) {
                links.add(new ProgramTagLink.ProgramTagLinkBuilder()
                        .setProgramId(sectionId)
                        .setTagName(plannedTag.serverId)
                        .build());
            }
        }
        return links;
    }

    /**
     * colorHex is stored without the '#'. Example: "FF0000" becomes "#FF0000" and parses to opaque
     * red. Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    public int getColor() {
        return Color.parseColor("#" + colorHex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.sectionId);
        dest.writeString(this.name);
        dest.writeString(this.colorHex);
        dest.writeLong(this.parentSectionId);
        dest.writeByte((byte) (isRootSection ? 1 : 0));
        // writeTypedList writes each element through its own writeToParcel, so subsections recurse
        // down the tree.
        dest.writeTypedList(subsections);
        dest.writeTypedList(products);
        dest.writeTypedList(workouts);
    }

    /**
     * Eight fixed categories, each pairing an id with an index equal to its position in
     * ALL_CATEGORIES.
     */
    public static class Category extends TemporaryIds {
        public final long categoryId;
        public final int index;

        private Category(long categoryId, int index) {
            this.categoryId = categoryId;
            this.index = index;
        }

        /**
         * Searches ALL_CATEGORIES by id. Example: 7 gives CATEGORY_2 with index 2, and an id not
         * in the table gives null.
         */
        public static Category findById(long categoryId) {
            for (Category category : ALL_CATEGORIES) {
                if (categoryId == category.categoryId) {
                    return category;
                }
            }
            return null;
        }

        public static final Category CATEGORY_0 = new Category(46, 0);
        public static final Category CATEGORY_1 = new Category(1, 1);
        public static final Category CATEGORY_2 = new Category(7, 2);
        public static final Category CATEGORY_3 = new Category(14, 3);
        public static final Category CATEGORY_4 = new Category(27, 4);
        public static final Category CATEGORY_5 = new Category(33, 5);
        public static final Category CATEGORY_6 = new Category(24, 6);
        public static final Category CATEGORY_7 = new Category(19, 7);

        /**
         * Static initializers run in text order, so the array must stay below the constants. Above
         * them, it would be filled with nulls.
         */
        public static final Category[] ALL_CATEGORIES = {CATEGORY_0, CATEGORY_1,
                CATEGORY_2, CATEGORY_3,
                CATEGORY_4, CATEGORY_5,
                CATEGORY_6, CATEGORY_7};
    }

    public static class ProgramBuilder extends TimedEntryBuilder {

        private long sectionId;
        private String name;
        private String colorHex;
        private long parentSectionId;
        private boolean isRootSection;
        /**
         * The lists start empty, so a program built without these setters has empty lists rather
         * than null. The setters can still store null, which the link methods handle.
         */
        private List<Program> subsections = new ArrayList<>();
        private List<Plan> products = new ArrayList<>();
        private List<WorkoutEntity> workouts = new ArrayList<>();

        @Override
        public Object buildObject() {
            return build();
        }

        public ProgramBuilder() {
            super(null);
        }

        public ProgramBuilder setSectionId(long sectionId) {
            this.sectionId = sectionId;
            return this;
        }

        public ProgramBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public ProgramBuilder setColorHex(String colorHex) {
            this.colorHex = colorHex;
            return this;
        }

        public ProgramBuilder setParentSectionId(long parentSectionId) {
            this.parentSectionId = parentSectionId;
            return this;
        }

        public ProgramBuilder setRootSection(boolean isRootSection) {
            this.isRootSection = isRootSection;
            return this;
        }

        public ProgramBuilder setSubsections(List<Program> subsections) {
            this.subsections = subsections;
            return this;
        }

        public ProgramBuilder setProducts(List<Plan> products) {
            this.products = products;
            return this;
        }

        public ProgramBuilder setWorkouts(List<WorkoutEntity> workouts) {
            this.workouts = workouts;
            return this;
        }

        public Program build() {
            return new Program(this);
        }
    }
}
