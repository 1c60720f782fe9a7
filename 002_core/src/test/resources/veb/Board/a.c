# Board/a.c
