INSERT INTO contract (id, title, create_by, deleted) VALUES
    (1, 'Office lease', 1, 0),
    (2, 'Server purchase', 2, 0),
    (3, 'Cleaning service', 2, 0),
    (4, 'Consulting', 2, 0),
    (5, 'Travel agency', 2, 0),
    (6, 'Draft by user 1', 1, 0),
    (7, 'Draft by user 2', 2, 0),
    (8, 'Deleted draft', 1, 1);
