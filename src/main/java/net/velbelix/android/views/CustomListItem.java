package net.velbelix.android.views;

/**
 * One row of a CustomListDialog: the text shown and the id handed back when the row is chosen.
 */
public class CustomListItem
{
    private String name;
    private int id;

    public CustomListItem( String name, int id )
    {
        this.name = name;
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public int getId()
    {
        return id;
    }

    public void setId( int id )
    {
        this.id = id;
    }
}
