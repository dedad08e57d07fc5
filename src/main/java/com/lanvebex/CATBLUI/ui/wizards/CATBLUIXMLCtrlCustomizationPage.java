/*
 * Builds a wizard page where the user assembles an ordered list of dialog pages, defines named and
 * typed inputs, and sets optional integration settings: multiselection, history, an icon, object
 * types and adapters. A page is either a new file described through CATBLUINewDlgObjectDlg or an
 * existing *.XMLDlg file picked on disk. The visible page list mirrors two vectors owned by the
 * creation page, _pageList of CATBLUIFileCreationInput and _listOfSimpleFilename, and every add,
 * move, edit and remove touches all three at the same index so positions stay aligned.
 * setFileCreationPage needs to be called before the page is shown, because initializePage runs on
 * SWT.Show and rebuilds the visible list from the creation page, then derives the starting folder
 * for file dialogs. IconFileFieldEditor supplies the icon field and stores only the chosen file's
 * name.
 */
package com.lanvebex.CATBLUI.ui.wizards;

import com.lanvebex.CATBLUI.model.CATBLUISessionData;
import com.lanvebex.CATBLUI.ui.dialogs.CATBLUIAddO2AButtonDlg;
import com.lanvebex.CATBLUI.ui.dialogs.CATBLUINewArgumentDlg;
import com.lanvebex.CATBLUI.ui.dialogs.CATBLUINewDlgObjectDlg;
import com.lanvebex.CATBLUI.util.CATBLUIFileCreationInput;

import java.util.Enumeration;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.StringButtonFieldEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;

public class CATBLUIXMLCtrlCustomizationPage extends WizardPage
                                             implements Listener

{
    private IWorkbench _workbench;

    // -- page
    private Button _addPageButton;
    private Button _newPageButton;

    /**
     * Up, Down, Remove and Edit start disabled; the page list's selection listener turns them on
     * and switches Up or Down off when the selection touches either end of the list.
     */
    protected Button _upButton;
    protected Button _downButton;
    protected Button _removePageButton;
    protected Button _editPageButton;

    // -- input
    private Button _addInputButton;
    protected Button _removeInputButton;
    /**
     * Two columns, name and type, filled from CATBLUINewArgumentDlg; unlike the type and adapter
     * tables, duplicate names are allowed here.
     */
    protected Table _inputTable;

    // -- data
    protected  List _pageList;

    // -- file creation page
    protected CATBLUIXMLCtrlCreationPage _creationPage;

    // -- last path
    protected String _lastOpenedPath;

    // - catia portal infos -
    protected Button _InPortalCheckBox;
    /**
     * Multisel and history start checked but disabled; they only become editable while the
     * InPortal checkbox is checked.
     */
    protected Button _multiselCheckBox;
    protected Button _historyCheckBox;
    protected StringButtonFieldEditor _iconField;

    // - object type and adapters -
    protected Table _typeTable;
    private Button _addTypeButton;
    private Button _removeTypeButton;
    protected Table _adapterTable;
    private Button _addAdapterButton;
    private Button _removeAdapterButton;

    /**
     * The icon group is kept as a field because StringButtonFieldEditor.setEnabled needs the
     * parent composite of the editor's widgets.
     */
    private Group _iconGroup = null;
    private Group _typeGroup = null;
    private Group _adapterGroup = null;

    /**
     * Only sets the page name and title; all widgets are built later in createControl.
     */
    public CATBLUIXMLCtrlCustomizationPage (IWorkbench iWorkbench )
    {
        super("e-wizard customzation Page");

        setTitle("Customize e-wizard contents");

        _workbench = iWorkbench ;
    }
    
    /**
     * Links the page whose _pageList and _listOfSimpleFilename vectors this page edits in place.
     */
    public void setFileCreationPage(CATBLUIXMLCtrlCreationPage creationPage)
    {
        _creationPage = creationPage;
    }

    /**
     * Builds three stacked groups (pages, inputs, integration), wires each button to its handler,
     * and marks the page complete immediately.
     */
    public void createControl(Composite parent)
    {
        // main composite
        Composite container = new Composite(parent,SWT.NULL );

        // register container to listen event sent when page becomes visible
        container.addListener( SWT.Show, this );

        // layout
        GridLayout layout = new GridLayout ( );
        container.setLayout( layout );

        // Group for page information
        Group pageInfoGroup = new Group(container, SWT.NULL);
        GridLayout pageInfoGroupLayout = new GridLayout();
        // Three columns: the list spans two columns and four rows, and the Up, Down, Edit and
        // Remove buttons stack in the third.
        pageInfoGroupLayout.numColumns = 3;
        pageInfoGroup.setLayout(pageInfoGroupLayout);
        GridData pageInfoGroupData = new GridData(GridData.FILL_HORIZONTAL);
        pageInfoGroup.setLayoutData(pageInfoGroupData);
        pageInfoGroup.setText("Page information");

        // List for page
        _pageList = new List(pageInfoGroup, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER );
        GridData listData = new GridData( );
        listData.horizontalAlignment = GridData.FILL;
        listData.verticalAlignment   = GridData.FILL;
        listData.grabExcessHorizontalSpace = true;
        listData.horizontalSpan      = 2;
        listData.verticalSpan        = 4;
        _pageList.setLayoutData( listData );
        _pageList.addListener( SWT.Selection, new Listener( )
        {
            // Enables all four buttons, then disables Up if any selected index is 0 and Down if
            // any selected index is the last one; for example, with 3 items and selection {0, 2},
            // both Up and Down end up disabled.
            public void handleEvent(Event event)
            {
                _upButton.setEnabled( true );
                _downButton.setEnabled( true );
                _removePageButton.setEnabled( true );
                _editPageButton.setEnabled( true );

                int[] selectionIndices = _pageList.getSelectionIndices( );
                for ( int i = 0, length = selectionIndices.length; i < length; i++ )
                {
                    if ( selectionIndices[i] == 0 )
                    {
                        _upButton.setEnabled( false );
                    }

                    if ( selectionIndices[i] + 1 == _pageList.getItemCount( ) )
                    {
                        _downButton.setEnabled( false );
                    }
                }
            }
        });

        _upButton = new Button(pageInfoGroup, SWT.PUSH);
        GridData upButtonData = new GridData();
        upButtonData.horizontalAlignment = GridData.FILL;
        upButtonData.verticalAlignment = GridData.END;
        _upButton.setLayoutData(upButtonData);
        _upButton.setText("Up");
        _upButton.addListener( SWT.Selection, new Listener( )
        {
            // Swaps each selected entry with the one above, in ascending index order, so with {1,
            // 2} selected, item 1 moves to 0 first and item 2 then moves to 1, keeping the block
            // in order. This relies on Up being disabled whenever index 0 is selected, since
            // getItem(-1) would otherwise be called.
            public void handleEvent(Event event)
            {
                _upButton.setEnabled( true );
                _downButton.setEnabled( true );
                _removePageButton.setEnabled( true );

                int[] selectionIndices = _pageList.getSelectionIndices( );
                for ( int i = 0, length = selectionIndices.length; i < length; i++ )
                {
                    String previousItem = _pageList.getItem( selectionIndices[i] - 1 );

                    // Swaps the two display strings in place.
                    _pageList.setItem( selectionIndices[i] - 1, _pageList.getItem( selectionIndices[i] ) );
                    _pageList.setItem( selectionIndices[i], previousItem );

                    // move file "under" list
                    _creationPage._pageList.insertElementAt(_creationPage._pageList.get(selectionIndices[i]), selectionIndices[i]-1);
                    _creationPage._pageList.removeElementAt(selectionIndices[i]+1);
                    _creationPage._listOfSimpleFilename.insertElementAt(_creationPage._listOfSimpleFilename.get(selectionIndices[i]), selectionIndices[i]-1);
                    _creationPage._listOfSimpleFilename.removeElementAt(selectionIndices[i]+1);

                    // Moves the selection along with the entry by deselecting the old index and
                    // rewriting the array in place, so the single select call after the loop
                    // highlights the new positions.
                    if ( selectionIndices[i] > 0 )
                    {
                        _pageList.deselect( selectionIndices[i] );
                        selectionIndices[i] = selectionIndices[i] - 1;
                        if ( selectionIndices[i] == 0 )
                        {
                            _upButton.setEnabled( false );
                        }
                    }
                }
                _pageList.select( selectionIndices );
            }
        });
        _upButton.setEnabled( false );

        _downButton = new Button(pageInfoGroup, SWT.PUSH);
        GridData downButtonData = new GridData();
        downButtonData.verticalAlignment = GridData.END;
        downButtonData.horizontalAlignment = GridData.FILL;
        _downButton.setLayoutData(downButtonData);
        _downButton.setText("Down");
        _downButton.addListener( SWT.Selection, new Listener( )
        {
            // Moves each selected entry one step down, swapping it with the entry below, in both
            // the list and the creation page's vectors.
            public void handleEvent(Event event)
            {
                _upButton.setEnabled( true );
                _downButton.setEnabled( true );

                int[] selectionIndices = _pageList.getSelectionIndices( );
                // last selected first, so that adjacent selected pages keep their order
                for ( int i = selectionIndices.length - 1; i >= 0; i-- )
                {
                    // Relies on Down being disabled when the last index is selected, since getItem
                    // would otherwise go past the end.
                    String nextItem = _pageList.getItem( selectionIndices[i] + 1 );

                    _pageList.setItem( selectionIndices[i] + 1, _pageList.getItem( selectionIndices[i] ) );
                    _pageList.setItem( selectionIndices[i], nextItem );

                    // move file "under" list
                    _creationPage._pageList.insertElementAt(_creationPage._pageList.get(selectionIndices[i]+1), selectionIndices[i]);
                    _creationPage._pageList.removeElementAt(selectionIndices[i]+2);
                    _creationPage._listOfSimpleFilename.insertElementAt(_creationPage._listOfSimpleFilename.get(selectionIndices[i]+1), selectionIndices[i]);
                    _creationPage._listOfSimpleFilename.removeElementAt(selectionIndices[i]+2);

                    // Selection follows the moved entry; Down is switched off once an entry
                    // reaches the last position.
                    if ( selectionIndices[i] + 1 < _pageList.getItemCount( ) )
                    {
                        _pageList.deselect( selectionIndices[i] );
                        selectionIndices[i] = selectionIndices[i] + 1;
                        if ( selectionIndices[i] == _pageList.getItemCount( ) - 1 )
                        {
                            _downButton.setEnabled( false );
                        }
                    }
                }
                _pageList.select( selectionIndices );
            }
        });
        _downButton.setEnabled( false );

        _editPageButton = new Button(pageInfoGroup, SWT.PUSH);
        GridData editPageButtonData = new GridData();
        editPageButtonData.verticalAlignment = GridData.END;
        editPageButtonData.horizontalAlignment = GridData.FILL;;
        _editPageButton.setLayoutData(editPageButtonData);
        _editPageButton.setText("Edit Page");
        _editPageButton.addListener( SWT.Selection, new Listener( )
        {
            // Edits each selected page in place, deselecting it first. A new page reopens its
            // definition dialog on the same input object; an existing page reopens a file dialog
            // in its current folder.
            public void handleEvent(Event event)
            {
                int[] selectionIndices = _pageList.getSelectionIndices( );
                for ( int i = 0, length = selectionIndices.length; i < length; i++ )
                {
                    _pageList.deselect( selectionIndices[i] );

                    // The dialog or the file choice mutates this object directly, so
                    // _creationPage._pageList keeps the same element and only the filename vector
                    // and the display string are refreshed.
                    CATBLUIFileCreationInput oldInput = (CATBLUIFileCreationInput)_creationPage._pageList.get(selectionIndices[i]);
                    if (oldInput._newFile)
                    {
                        CATBLUINewDlgObjectDlg dlg = new CATBLUINewDlgObjectDlg(getShell(), oldInput );
                        if ( dlg.open() == IDialogConstants.OK_ID)
                        {
                            // Insert-then-remove at the same index replaces the stored file name
                            // without shifting any other entry.
                            _creationPage._listOfSimpleFilename.insertElementAt(oldInput._fileName, selectionIndices[i]);
                            _creationPage._listOfSimpleFilename.removeElementAt(selectionIndices[i]+1);

                            // Same display format as initializePage and Add New Page, so entries
                            // stay consistent however they were created.
                            _pageList.setItem( selectionIndices[i], oldInput._fileCreationPath.toOSString() + "\\" + oldInput._fileName);
                        }
                    }
                    else
                    {
                        FileDialog fdxml = new FileDialog( getShell(), SWT.OPEN );
                        fdxml.setFilterPath(oldInput._fileCreationPath.toOSString());

                        String[] filterExtensionsxml = new String[2];
                        filterExtensionsxml[0]= "*.XMLDlg";
                        filterExtensionsxml[1]= "*.*";
                        fdxml.setFilterExtensions( filterExtensionsxml );
                        // open returns null on cancel, which leaves the entry and its input object
                        // untouched.
                        String selectedFilexml = fdxml.open();

                        if (selectedFilexml != null)
                        {
                            _pageList.setItem( selectionIndices[i], selectedFilexml);

                            oldInput._newFile = false;
                            // Marks the page as an existing file chosen by the user rather than
                            // one to be generated.
                            oldInput._userSpecified = true;

                            // update CATBLUIFileCreationInput in _creationPage._pageList
                            int ind = selectedFilexml.lastIndexOf(fdxml.getFileName());
                            String theFile = selectedFilexml.substring(0,ind);
                            IPath oldPath = new Path(theFile);

                            oldInput._fileCreationPath = oldPath;
                            oldInput._fileName = fdxml.getFileName();

                            _creationPage._listOfSimpleFilename.insertElementAt(oldInput._fileName, selectionIndices[i]);
                            _creationPage._listOfSimpleFilename.removeElementAt(selectionIndices[i]+1);

                            // Remembered so the next "Add Existing Page" dialog opens in the same
                            // folder.
                            _lastOpenedPath = oldPath.toOSString();
                        }
                    }
                }
            }
        });
        _editPageButton.setEnabled( false );

        _removePageButton = new Button(pageInfoGroup, SWT.PUSH);
        GridData removePageButtonData = new GridData();
        removePageButtonData.verticalAlignment = GridData.END;
        removePageButtonData.horizontalAlignment = GridData.FILL;
        _removePageButton.setLayoutData(removePageButtonData);
        _removePageButton.setText( "Remove Page" );
        _removePageButton.addListener( SWT.Selection, new Listener( )
        {
            // Removes the selected pages from the list and both vectors in descending index order,
            // so earlier indices still to be removed do not shift. Example: removing {1, 3} from
            // [A,B,C,D] drops D, then B, leaving [A,C].
            public void handleEvent(Event event)
            {
                int[] selectionIndices = _pageList.getSelectionIndices( );
                for ( int i = selectionIndices.length-1; i >= 0; i-- )
                {
                    // remove file in _pageList
                    _pageList.deselect( selectionIndices[i] );
                    _pageList.remove( selectionIndices[i] );
                    // remove file in _creationPage._pageList
                    _creationPage._pageList.removeElementAt( selectionIndices[i] );
                    // remove file in _creationPage._listOfSimpleFilename
                    _creationPage._listOfSimpleFilename.removeElementAt( selectionIndices[i] );
                }
            }
        });
        _removePageButton.setEnabled( false );

        _newPageButton = new Button(pageInfoGroup, SWT.PUSH);
        GridData newPageButtonData = new GridData();
        newPageButtonData.horizontalAlignment = GridData.BEGINNING;
        _newPageButton.setLayoutData(newPageButtonData);
        _newPageButton.setText("Add New Page");
        _newPageButton.addListener( SWT.Selection, new Listener( )
        {
            // The creation page supplies a pre-initialized input. Only when the dialog returns OK
            // is it appended to both vectors and the list, which keeps all three aligned at their
            // end; on cancel it is discarded.
            public void handleEvent(Event event)
            {
               CATBLUIFileCreationInput newInput = _creationPage.initializeNewInputPage();

               CATBLUINewDlgObjectDlg dlg = new CATBLUINewDlgObjectDlg(getShell(), newInput );
               if ( dlg.open() == IDialogConstants.OK_ID)
               {
                  // add CATBLUIFileCreationInput in _creationPage._pageList
                  _creationPage._pageList.addElement(newInput);
                  // update fileName in _creationPage._listOfSimpleFilename
                  _creationPage._listOfSimpleFilename.addElement(newInput._fileName);
                  _pageList.add( newInput._fileCreationPath.toOSString() + "\\" + newInput._fileName);
               }
            }
        });

        _addPageButton = new Button(pageInfoGroup, SWT.PUSH);
        GridData addPageButtonData = new GridData();
        addPageButtonData.horizontalAlignment = GridData.END;
        _addPageButton.setLayoutData(addPageButtonData);
        _addPageButton.setText("Add Existing Page");
        _addPageButton.addListener( SWT.Selection, new Listener( )
        {
          // Appends an existing dialog file as a new page. The dialog starts in the last used
          // folder when one is known and filters *.XMLDlg first, with all files as a fallback.
          public void handleEvent(Event event)
          {
              FileDialog fdxml = new FileDialog( getShell(), SWT.OPEN );

              if (_lastOpenedPath != null)
                 fdxml.setFilterPath(_lastOpenedPath);

              String[] filterExtensionsxml = new String[2];
              filterExtensionsxml[0]= "*.XMLDlg";
              filterExtensionsxml[1]= "*.*";
              fdxml.setFilterExtensions( filterExtensionsxml );
              String selectedFilexml = fdxml.open();

              if (selectedFilexml != null)
              {
                  // The display string is appended first, and the matching input and file name are
                  // appended to the vectors below, so all three share the same last index.
                  _pageList.add( selectedFilexml);

                  // add file in _creationPage._pageList
                  CATBLUIFileCreationInput newInput = new CATBLUIFileCreationInput();
                  newInput._newFile = false;
                  newInput._userSpecified = true;

                  // Same folder derivation as in Edit Page: the full path is cut at the last
                  // occurrence of the bare file name.
                  int ind = selectedFilexml.lastIndexOf(fdxml.getFileName());
                  String theFile = selectedFilexml.substring(0,ind);
                  IPath oldPath = new Path(theFile);

                  newInput._fileCreationPath = oldPath;
                  newInput._fileName = fdxml.getFileName();

                  _creationPage._pageList.addElement(newInput);
                  // update fileName in _creationPage._listOfSimpleFilename
                  _creationPage._listOfSimpleFilename.addElement(fdxml.getFileName());

                  _lastOpenedPath = oldPath.toOSString();
              }
          }
        });

        // Group for command input information
        Group inputGroup = new Group(container, SWT.NULL);
        GridLayout inputGroupLayout = new GridLayout();
        // Two columns: the input table spans two rows on the left, and Add and Remove stack on the
        // right.
        inputGroupLayout.numColumns = 2;
        inputGroup.setLayout(inputGroupLayout);
        GridData inputGroupData = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
        inputGroup.setLayoutData(inputGroupData);
        inputGroup.setText("Input information");

        _inputTable = new Table(inputGroup, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER );
        _inputTable.setLayout( new RowLayout() );
        GridData tableData = new GridData( );
        tableData.horizontalAlignment = GridData.FILL;
        tableData.verticalAlignment   = GridData.FILL;
        tableData.grabExcessHorizontalSpace = true;
        tableData.grabExcessVerticalSpace = true;
        tableData.verticalSpan = 2;

        _inputTable.setLayoutData(tableData);
        _inputTable.setEnabled( true );
        // Any selection enables Remove Input; nothing in this page disables it again.
        _inputTable.addListener( SWT.Selection, new Listener( )
        {
            public void handleEvent(Event event)
            {
                _removeInputButton.setEnabled( true );
            }
        });
        TableColumn nameColumn = new TableColumn( _inputTable, SWT.NONE );
        nameColumn.setText( "Name" );
        nameColumn.setWidth( 180 );

        TableColumn directionColumn = new TableColumn( _inputTable, SWT.NONE );
        directionColumn.setText( "Type" );
        directionColumn.setWidth( 178 );

        // Settings of table
        _inputTable.setLinesVisible( true );
        _inputTable.setHeaderVisible( true );

        _addInputButton = new Button(inputGroup, SWT.PUSH);
        GridData addButtonData = new GridData();
        addButtonData.verticalAlignment = GridData.END;
        addButtonData.horizontalAlignment = GridData.FILL;
        _addInputButton.setLayoutData(addButtonData);
        _addInputButton.setText("Add Input");
        _addInputButton.addListener( SWT.Selection, new Listener( )
        {
            public void handleEvent(Event event)
            {
              // The dialog is offered the session's supported types. Whether a row is added
              // depends only on the name it reports: an empty name adds nothing.
              CATBLUINewArgumentDlg cmdDlg =  new CATBLUINewArgumentDlg( CATBLUISessionData.SUPPORTED_TYPES,
                                                                         getShell());
              cmdDlg.open();

              String inputName = cmdDlg.getInputName();
              String inputValue = cmdDlg.getInputType();
              if ( ! inputName.equals("") )
              {
                  String[] titles = { inputName, inputValue };
                  new TableItem( _inputTable, SWT.NONE ).setText( titles );
              }
            }
        });

        _removeInputButton = new Button(inputGroup, SWT.PUSH);
        GridData removeButtonData = new GridData();
        removeButtonData.verticalAlignment = GridData.END;
        removeButtonData.horizontalAlignment = GridData.FILL;
        _removeInputButton.setLayoutData(removeButtonData);
        _removeInputButton.setText( "Remove Input" );
        _removeInputButton.addListener( SWT.Selection, new Listener( )
        {
            public void handleEvent(Event event)
            {
                // Removes every selected row in one call using the index array.
                _inputTable.remove( _inputTable.getSelectionIndices( ) );
            }
        });
        _removeInputButton.setEnabled( false );

        // integration with ENOVIA 3dcom group
        Group integrationGroup = new Group(container, SWT.NULL);
        GridLayout integrationGroupLayout = new GridLayout();
        integrationGroupLayout.numColumns = 2;
        integrationGroup.setLayout(integrationGroupLayout);
        GridData integrationGroupData = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
        integrationGroup.setLayoutData(integrationGroupData);
        integrationGroup.setText( "Integration with ENOVIA 3dcom Modular" );

        // InPortal checkbox
        _InPortalCheckBox = new Button( integrationGroup, SWT.CHECK );
        GridData InPortalCheckBoxData = new GridData( );
        InPortalCheckBoxData.horizontalSpan = 2;
        _InPortalCheckBox.setLayoutData( InPortalCheckBoxData );
        _InPortalCheckBox.setText( "available" );
        _InPortalCheckBox.setSelection( false );
        _InPortalCheckBox.addListener( SWT.Selection, new Listener( )
        {
              // Checking enables the checkboxes, the icon field, both tables and their Add
              // buttons; the Remove buttons wait for a row selection. Unchecking disables all of
              // these, including the Remove buttons, but keeps their values and rows.
              public void handleEvent(Event event)
              {
                if (_InPortalCheckBox.getSelection())
                {
                	_multiselCheckBox.setEnabled( true );
                    _historyCheckBox.setEnabled( true );
                    _iconField.setEnabled(true, _iconGroup);
                    _typeTable.setEnabled( true );
                    _addTypeButton.setEnabled( true );
                    _adapterTable.setEnabled( true );
                    _addAdapterButton.setEnabled( true );
                }
                else
                {
                	_multiselCheckBox.setEnabled( false );
                    _historyCheckBox.setEnabled( false );
                    _iconField.setEnabled(false, _iconGroup);
                    _typeTable.setEnabled( false );
                    _addTypeButton.setEnabled( false );
                    _removeTypeButton.setEnabled( false );
                    _adapterTable.setEnabled( false );
                    _addAdapterButton.setEnabled( false );
                    _removeAdapterButton.setEnabled( false );
                }
              }
        });

        // Multisel checkbox
        _multiselCheckBox = new Button( integrationGroup, SWT.CHECK );
        GridData multiselCheckBoxData = new GridData( );
        multiselCheckBoxData.horizontalSpan = 2;
        _multiselCheckBox.setLayoutData( multiselCheckBoxData );
        _multiselCheckBox.setText( "Multisel allowed for this command" );
        _multiselCheckBox.setSelection( true );
        _multiselCheckBox.setEnabled(false);

        // History checkbox
        _historyCheckBox = new Button( integrationGroup, SWT.CHECK );
        GridData HistoryCheckBoxData = new GridData( );
        HistoryCheckBoxData.horizontalSpan = 2;
        _historyCheckBox.setLayoutData( HistoryCheckBoxData );
        _historyCheckBox.setText( "Support history of recent object accessed" );
        _historyCheckBox.setSelection( true );
        _historyCheckBox.setEnabled(false);

        // icon group
        _iconGroup = new Group(integrationGroup, SWT.NULL);
        GridLayout iconGroupLayout = new GridLayout();
        _iconGroup.setLayout(iconGroupLayout);
        GridData iconGroupData = new GridData(GridData.FILL_HORIZONTAL);
        iconGroupData.horizontalSpan = 2;
        _iconGroup.setLayoutData(iconGroupData);

        // icon editor
        _iconField = new IconFileFieldEditor(this, "iconSelector", "Icon name (normal):", _iconGroup);
        _iconField.setChangeButtonText("Browse...");
        _iconField.setEnabled(false, _iconGroup);

        // type table group
        _typeGroup = new Group(integrationGroup, SWT.NULL);
        GridLayout typeGroupLayout = new GridLayout();
        _typeGroup.setLayout(typeGroupLayout);
        GridData typeGroupData = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
        typeGroupLayout.numColumns = 2;
        typeGroupData.horizontalSpan = 1;
        _typeGroup.setLayoutData(typeGroupData);
        _typeGroup.setSize(200, 410);

        // table which contains object type
        _typeTable = new Table(_typeGroup, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER );
        _typeTable.setLayout( new RowLayout() );
        GridData typeTableData = new GridData( );
        typeTableData.horizontalAlignment = GridData.FILL;
        typeTableData.verticalAlignment   = GridData.FILL;
        typeTableData.grabExcessHorizontalSpace = true;
        typeTableData.grabExcessVerticalSpace = true;
        typeTableData.verticalSpan = 2;

        _typeTable.setLayoutData(typeTableData);
        _typeTable.setEnabled( true );
        _typeTable.addListener( SWT.Selection, new Listener( )
        {
            public void handleEvent(Event event)
            {
                _removeTypeButton.setEnabled( true );
            }
        });
        TableColumn typeTableColumn = new TableColumn( _typeTable, SWT.NONE );
        typeTableColumn.setText( "Object type" );
        typeTableColumn.setWidth( 150 );

        // Settings of table
        _typeTable.setLinesVisible( true );
        _typeTable.setHeaderVisible( true );
        _typeTable.setSize(150, 400);
        // The type table ends up disabled until the InPortal checkbox is checked.
        _typeTable.setEnabled(false);

        // button for type insertion
        _addTypeButton = new Button(_typeGroup, SWT.PUSH);
        GridData addTypeButtonData = new GridData();
        addTypeButtonData.verticalAlignment = GridData.END;
        addTypeButtonData.horizontalAlignment = GridData.FILL;
        _addTypeButton.setLayoutData(addTypeButtonData);
        _addTypeButton.setText( "Add" );
        _addTypeButton.setEnabled( false );
        _addTypeButton.addListener( SWT.Selection, new Listener( )
        {
            // Adds a type only on OK, only if the name is non-null and longer than one character
            // (for example, "A" is rejected and "AB" accepted), and only if no row already holds
            // exactly that text.
            public void handleEvent(Event event)
            {
              CATBLUIAddO2AButtonDlg addTypeDlg =  new CATBLUIAddO2AButtonDlg( "Enter type",
                                                                               getShell());
              int addTypeResult = addTypeDlg.open();
              if ( addTypeResult == IDialogConstants.OK_ID)
              {
                String inputName = addTypeDlg.getInputName();
                if (inputName != null && inputName.length() > 1)
                {
                  // A case-sensitive linear scan; a match returns early, so duplicates are
                  // ignored.
                  TableItem[] items = _typeTable.getItems();
                  for (int i = 0; i < items.length; i++)
                  {
                     // verify uniqueness
                     if (items[i].getText().equals(inputName))
                       return;
                  }
                  new TableItem( _typeTable, SWT.NONE ).setText( inputName );
                }
              }
            }
        });

        // button for type remove
        _removeTypeButton = new Button(_typeGroup, SWT.PUSH);
        GridData removeTypeButtonData = new GridData();
        removeTypeButtonData.verticalAlignment = GridData.END;
        removeTypeButtonData.horizontalAlignment = GridData.FILL;
        _removeTypeButton.setLayoutData(removeTypeButtonData);
        _removeTypeButton.setText( "Remove" );
        _removeTypeButton.addListener( SWT.Selection, new Listener( )
        {
            public void handleEvent(Event event)
            {
                // Removes all selected type rows at once.
                _typeTable.remove( _typeTable.getSelectionIndices( ) );
            }
        });
        _removeTypeButton.setEnabled( false );

        // adapter table group
        _adapterGroup = new Group(integrationGroup, SWT.NULL);
        GridLayout adapterGroupLayout = new GridLayout();
        _adapterGroup.setLayout(adapterGroupLayout);
        GridData adapterGroupData = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
        adapterGroupLayout.numColumns = 2;
        adapterGroupData.horizontalSpan = 1;
        _adapterGroup.setLayoutData(adapterGroupData);
        _adapterGroup.setSize(200, 410);

        // table which contains object type adapter
        _adapterTable = new Table(_adapterGroup, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER );
        _adapterTable.setLayout( new RowLayout() );
        GridData adapterTableData = new GridData( );
        adapterTableData.horizontalAlignment = GridData.FILL;
        adapterTableData.verticalAlignment   = GridData.FILL;
        adapterTableData.grabExcessHorizontalSpace = true;
        adapterTableData.grabExcessVerticalSpace = true;
        adapterTableData.verticalSpan = 2;

        _adapterTable.setLayoutData(adapterTableData);
        _adapterTable.setEnabled( false );
        _adapterTable.addListener( SWT.Selection, new Listener( )
        {
            public void handleEvent(Event event)
            {
                _removeAdapterButton.setEnabled( true );
            }
        });
        TableColumn typeAdapterColumn = new TableColumn( _adapterTable, SWT.NONE );
        typeAdapterColumn.setText( "Adapter" );
        typeAdapterColumn.setWidth( 150 );

        // Settings of table
        _adapterTable.setLinesVisible( true );
        _adapterTable.setHeaderVisible( true );
        _adapterTable.setSize(150, 400);

        // button for type adapter insertion
        _addAdapterButton = new Button(_adapterGroup, SWT.PUSH);
        GridData addAdapterButtonData = new GridData();
        addAdapterButtonData.verticalAlignment = GridData.END;
        addAdapterButtonData.horizontalAlignment = GridData.FILL;
        _addAdapterButton.setLayoutData(addAdapterButtonData);
        _addAdapterButton.setText( "Add" );
        _addAdapterButton.setEnabled( false );
        _addAdapterButton.addListener( SWT.Selection, new Listener( )
        {
            // Same rules as type insertion: only on OK, a name longer than one character, and no
            // exact duplicate in the adapter table.
            public void handleEvent(Event event)
            {
              CATBLUIAddO2AButtonDlg addAdapterDlg =  new CATBLUIAddO2AButtonDlg( "Enter type",
                                                                                  getShell());
              if (addAdapterDlg.open() == IDialogConstants.OK_ID)
              {
                String inputName = addAdapterDlg.getInputName();
                if (inputName != null && inputName.length() > 1)
                {
                    TableItem[] items = _adapterTable.getItems();
                    for (int i = 0; i < items.length; i++)
                    {
                       // verify uniqueness
                       if (items[i].getText().equals(inputName))
                         return;
                    }
                    new TableItem( _adapterTable, SWT.NONE ).setText( inputName );
                }
              }
            }
        });

        // button for type adapter remove
        _removeAdapterButton = new Button(_adapterGroup, SWT.PUSH);
        GridData removeAdapterButtonData = new GridData();
        removeAdapterButtonData.verticalAlignment = GridData.END;
        removeAdapterButtonData.horizontalAlignment = GridData.FILL;
        _removeAdapterButton.setLayoutData(removeAdapterButtonData);
        _removeAdapterButton.setText( "Remove" );
        _removeAdapterButton.addListener( SWT.Selection, new Listener( )
        {
            public void handleEvent(Event event)
            {
                _adapterTable.remove( _adapterTable.getSelectionIndices( ) );
            }
        });
        _removeAdapterButton.setEnabled( false );
        // The page is complete from the start, so no field has to be filled to go on.
        setPageComplete(true);
        setControl( container );
      }

        
    public void handleEvent( Event event )
    {
        // Only the SWT.Show event registered on the container triggers a refresh; other event
        // types are ignored.
        if ( event.type == SWT.Show )
        {
            initializePage( );
        }
    }
    
    /**
     * Rebuilds the display list from the creation page's vector each time the page is shown, then
     * derives _lastOpenedPath from the container path the creation page holds.
     */
    private void initializePage()
    {
        // transform object of creationPage._pageList in String of _pageList
        _pageList.removeAll( );
        Enumeration list = _creationPage._pageList.elements( );
        while(list.hasMoreElements( ))
        {
            CATBLUIFileCreationInput filedialog = (CATBLUIFileCreationInput)list.nextElement( );
            _pageList.add( filedialog._fileCreationPath.toOSString() + "\\" + filedialog._fileName);
        }

        // The first segment of the container path names the project; for example, "/proj/src/dlg"
        // gives project "proj" and the remainder "src/dlg".
        IPath containerPath = _creationPage.getContainerFullPath( );
        IProject project = ResourcesPlugin.getWorkspace( ).getRoot( ).getProject( containerPath.segment( 0 ) );
        IPath lastPath = null;
        try
        {
            // Only projects with the Java nature are used. Exceptions from hasNature or
            // getDescription are swallowed, which leaves lastPath null and _lastOpenedPath
            // unchanged.
            if ( ( project != null ) && ( project.hasNature( "org.eclipse.jdt.core.javanature" ) ) )
            {
                lastPath = project.getDescription( ).getLocation( );
                // A null description location means the project sits at the default place, the
                // workspace location plus the project name.
                if ( lastPath == null )
                {
                    lastPath = Platform.getLocation( ).append( project.getName( ) );
                }
            }
        }
        catch ( Exception e )
        {
        }

        if ( lastPath != null )
        {
            // Example: project location "C:\ws\proj" and container "/proj/src/dlg" give
            // "C:\ws\proj\src\dlg" in the platform's separator form.
            _lastOpenedPath = lastPath.append( containerPath.removeFirstSegments( 1 ) ).toOSString( );
        }
    }
    
    /**
     * Label provider that shows String elements as themselves, returns a null label for any other
     * element, and never supplies an image.
     */
    protected static class InnerLabelProvider extends LabelProvider {

        private final CATBLUIXMLCtrlCustomizationPage page;
        
        protected InnerLabelProvider(CATBLUIXMLCtrlCustomizationPage page) {
            this.page = page;
        }

        public String getText(Object element) {
            String label = null;
            if ( element instanceof String) {
                label = ( String ) element;
            }
            return label;
        }
        public Image getImage(Object element) {
            return null;
        }
    }

}
